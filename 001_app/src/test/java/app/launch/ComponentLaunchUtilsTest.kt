package app.launch

import android.content.Context
import app.codec.CommonUtils
import app.contract.DeviceType2
import app.di3.ServiceContainer
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.fusionservice.BroadcastConfig
import com.oplus.pantaconnect.fusionservice.FusionWakeupParams
import com.oplus.pantaconnect.fusionservice.IntentParams
import com.oplus.pantaconnect.fusionservice.PullUpStrategyType
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceNode
import com.oplus.pantaconnect.sdk.discovery.fusion.TerminalInfo
import java.util.concurrent.LinkedBlockingQueue
import moduledsl.buildConfig
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import statistics.StatisticsReporter
import statistics.StatisticsTracker

/** A wakeup pulls up its component once, then the strategy's minimum interval blocks a repeat. */
@RunWith(RobolectricTestRunner::class)
class ComponentLaunchUtilsTest {

    private val results = LinkedBlockingQueue<String>()

    private val reporter = object : StatisticsReporter {
        override fun getConfig(key: String, default: String): String? = default
        override fun onCommon(eventId: String, eventValue: String, params: Map<String, String?>): Boolean =
            results.add(params["launchResult"]!!)
        override fun recordError(code: String, reason: String) {}
        override fun setUserId(uid: String?) {}
        override fun recordEvent(eventId: String, eventValue: String) {}
        override fun recordDuration(event: String, eventValue: String, durationMs: Long) {}
        override fun recordEventWithParams(
            event: String, sceneKey: String?, eventValue: String, param1: String, param2: Map<String, String>
        ) {}
    }

    @Test
    fun aBroadcastIsSentOnceAndARepeatWithinTheIntervalIsBlocked() {
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(
            listOf(CommonUtils.buildConfig { single<StatisticsTracker> { StatisticsTracker(reporter) } })
        )
        val params = FusionWakeupParams.newBuilder()
            .setPullUpStrategy(PullUpStrategyType.CONSERVATIVE_BACKGROUND)
            .setBroadcastConfig(
                BroadcastConfig.newBuilder().setIntentParams(
                    IntentParams.newBuilder().setPackageName("com.example.app").setAction("com.example.WAKE")
                )
            ).build()
        val node = ServiceNode(
            "svc", ServiceInfo("svc", byteArrayOf(1)),
            TerminalInfo("dev", "phone", DeviceType2.ALL), StrategyType.BLE
        )

        ComponentLaunchUtils.launchComponent(context, params, node)
        assertEquals("0", results.poll(5, TimeUnit.SECONDS))
        val sent = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.single()
        assertEquals("com.example.WAKE", sent.action)
        assertEquals("svc", sent.getBundleExtra("serviceNode")!!.getString("serviceId"))

        // CONSERVATIVE_BACKGROUND needs 60 s between launches: the repeat is reported as 8, unsent.
        ComponentLaunchUtils.launchComponent(context, params, node)
        assertEquals("8", results.poll(5, TimeUnit.SECONDS))
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.size)
    }
}
