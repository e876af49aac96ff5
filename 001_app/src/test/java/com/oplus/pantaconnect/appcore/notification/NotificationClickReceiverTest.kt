package com.oplus.pantaconnect.appcore.notification

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import app.codec.CommonUtils
import app.di3.ServiceContainer
import java.util.concurrent.LinkedBlockingQueue
import moduledsl.buildConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import peldato.config.DeviceFeatureReader
import statistics.StatisticsReporter
import statistics.StatisticsTracker

/** A notification click starts the account intent it carries, without URI grants, and reports the click. */
@RunWith(RobolectricTestRunner::class)
class NotificationClickReceiverTest {

    private val events = LinkedBlockingQueue<Pair<String, String?>>()

    private val reporter = object : StatisticsReporter {
        override fun getConfig(key: String, default: String): String? = default
        override fun onCommon(eventId: String, eventValue: String, params: Map<String, String?>): Boolean =
            events.add(eventId to params["device_type"])
        override fun recordError(code: String, reason: String) {}
        override fun setUserId(uid: String?) {}
        override fun recordEvent(eventId: String, eventValue: String) {}
        override fun recordDuration(event: String, eventValue: String, durationMs: Long) {}
        override fun recordEventWithParams(
            event: String, sceneKey: String?, eventValue: String, param1: String, param2: Map<String, String>
        ) {}
    }

    private fun click(context: Context, account: Intent) {
        ServiceContainer.registry.loadComponents(
            listOf(CommonUtils.buildConfig {
                single<StatisticsTracker> { StatisticsTracker(reporter) }
                single<DeviceFeatureReader> { DeviceFeatureReader(null) }
            })
        )
        NotificationClickReceiver().onReceive(
            context,
            Intent("com.heytap.accessory.broadcast.NOTIFICATION_CLICK").putExtra("key_account_intent", account)
        )
    }

    @Test
    fun theAccountIntentStartsInANewTaskWithoutUriGrantsAndTheClickIsReported() {
        val context: Context = RuntimeEnvironment.getApplication()
        val account = Intent("com.example.account.LOGIN")
            .setComponent(ComponentName("com.example.account", "com.example.account.LoginActivity"))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        click(context, account)

        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("com.example.account.LOGIN", started.action)
        assertEquals(0, started.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        val event = events.poll()!!
        assertEquals("account_invalid_notification_click", event.first)
        assertTrue(event.second == "phone" || event.second == "pad")
    }

    @Test
    fun anIntentForAnOtherBroadcastIsIgnored() {
        val context: Context = RuntimeEnvironment.getApplication()
        NotificationClickReceiver().onReceive(
            context,
            Intent("com.example.OTHER").putExtra("key_account_intent", Intent("com.example.account.LOGIN"))
        )
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertNull(events.poll())
    }
}
