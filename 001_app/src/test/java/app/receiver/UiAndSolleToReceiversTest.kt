package app.receiver

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.statussync.RefCountedListener
import moduledsl.buildConfig
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import peldato.config.SystemSettingsReader
import sysevent.SysEventTopic

/** Commands from the UI process and SolleTo state broadcasts turned into system events. */
@RunWith(RobolectricTestRunner::class)
class UiAndSolleToReceiversTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<SysEventTopic>()

    private fun send(intent: Intent, permission: String) {
        context.sendBroadcast(intent, permission)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Before
    fun registerContext() = ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
        single<Context> { context }
        factory<SystemSettingsReader> { SystemSettingsReader(null) }
    }))

    @Test
    fun uiCommandsMapToTheirTopicsOnlyWithAnInfoBundle() {
        val listener = RefCountedListener(UiCommandReceiver { events += it.topic })
        listener.onAdded(SysEventTopic.Topic45)
        val permission = "com.oplus.permission.safe.CONNECTIVITY"
        for (command in listOf(1, 2, 3, 4, 5)) {
            send(Intent("android.intent.action.UI_COMMAND_CHANGED")
                .putExtra("ui2main_command", command).putExtra("ui_info_extra", Bundle()), permission)
        }
        // No command defaults to 2; no bundle emits nothing.
        send(Intent("android.intent.action.UI_COMMAND_CHANGED").putExtra("ui_info_extra", Bundle()), permission)
        send(Intent("android.intent.action.UI_COMMAND_CHANGED").putExtra("ui2main_command", 1), permission)
        listener.onRemoved(SysEventTopic.Topic45)
        assertEquals(listOf(SysEventTopic.Topic47, SysEventTopic.Topic45, SysEventTopic.Topic46,
            SysEventTopic.Topic48, SysEventTopic.Topic45), events)
    }

    @Test
    fun solleToOnIsReportedOnlyOnceTheClientRunsAndOffAlways() {
        val listener = RefCountedListener(SolleToStateReceiver { events += it.topic })
        listener.onAdded(SysEventTopic.Topic79)
        val permission = "oppo.permission.OPPO_COMPONENT_SAFE"
        fun state(value: Int) = send(Intent("coloros.intent.action.SOLLETO_STATE").putExtra("solleto_state", value), permission)
        fun client(value: Int) = send(Intent("coloros.intent.action.SOLLETO_CLIENT_STATE").putExtra("solleto_client_state", value), permission)

        state(1)
        state(0)
        // The reader has no settings, so starting the client reports nothing but marks it running.
        client(1)
        state(1)
        client(0)
        state(1)
        listener.onRemoved(SysEventTopic.Topic79)
        assertEquals(listOf(SysEventTopic.Topic79, SysEventTopic.Topic80, SysEventTopic.Topic79), events)
    }
}
