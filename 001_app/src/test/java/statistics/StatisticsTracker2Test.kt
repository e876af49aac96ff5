package statistics

import android.content.Context
import app.codec.CommonUtils
import app.di3.ServiceContainer
import callback.ClearCallbackHolder
import moduledsl.buildConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The statistics timer job: session durations kept by the reporter are summed per event and key,
 * sent once by the daily upload through the registered tracker, and then gone.
 */
@RunWith(RobolectricTestRunner::class)
class StatisticsTracker2Test {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val sent = mutableListOf<Triple<String, String, Map<String, String?>>>()
    private var cleared = 0

    /** The backend behind the registered tracker: keeps what is reported. */
    private val backend = object : StatisticsReporter {
        override fun getConfig(key: String, default: String): String? = null
        override fun onCommon(eventId: String, eventValue: String, params: Map<String, String?>): Boolean {
            sent += Triple(eventId, eventValue, params)
            return true
        }
        override fun recordError(code: String, reason: String) {}
        override fun setUserId(uid: String?) {}
        override fun recordEvent(eventId: String, eventValue: String) {}
        override fun recordDuration(event: String, eventValue: String, durationMs: Long) {}
        override fun recordEventWithParams(
            event: String, sceneKey: String?, eventValue: String, param1: String, param2: Map<String, String>
        ) {}
    }

    @Before
    fun register() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            factory<StatisticsTracker> { StatisticsTracker(backend) }
            factory<ClearCallbackHolder> { ClearCallbackHolder { cleared++ } }
        }))
    }

    @Test
    fun dailyUploadSendsSummedDurationsOnce() {
        val tracker = StatisticsTracker2(context)
        tracker.recordDuration("wifi_connect", "cost", 1200)
        tracker.recordDuration("wifi_connect", "cost", 300)

        StatisticsTracker2.uploadData(UploadPeriod.EVERY_DAY)
        assertEquals(listOf(Triple("wifi_connect", "20210001", mapOf("cost" to "1500"))), sent)

        sent.clear()
        StatisticsTracker2.uploadData(UploadPeriod.EVERY_DAY)
        assertTrue(sent.isEmpty())
    }

    @Test
    fun clearEmptiesTheDailyStoreAndTellsTheListener() {
        StatisticsTracker2(context).recordError("register_fail", "timeout")

        StatisticsTracker2.clearData(UploadPeriod.EVERY_DAY)
        StatisticsTracker2.uploadData(UploadPeriod.EVERY_DAY)

        assertEquals(1, cleared)
        assertTrue(sent.isEmpty())
    }
}
