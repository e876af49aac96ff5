package app.observer

import android.content.Context
import android.os.Looper
import android.provider.Settings
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.statussync.ShareHandlerRegistry
import com.oplus.peldato.PeldaToApplication
import hotspot.listener.StateCallback
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import sysevent.SysEventSource
import sysevent.SysEventTopic

/**
 * Device settings that the status registry watches once someone subscribes to their topics: the keyboard's
 * connect state and the RF large packet mode each post their on and off topics
 * when the setting changes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SettingsSwitchObserversTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val source = SysEventSource()
    private val heard = LinkedBlockingQueue<SysEventTopic>()

    @Before
    fun register() {
        System.load(System.getProperty("cpkit.library"))
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<StateCallback> { source }
        }))
        ShareHandlerRegistry()
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    /** Subscribes to both topics, then makes each change in turn and waits for the topic it posts. */
    private fun changesPost(on: SysEventTopic, off: SysEventTopic, vararg changes: Pair<() -> Any, SysEventTopic>) {
        val subscriber = EventBusRegistry(source)
        listOf(on, off).forEach { subscriber.register(it) { _, event -> heard += event.topic } }
        for ((change, expected) in changes) {
            change()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(expected, heard.poll(10, TimeUnit.SECONDS))
        }
    }

    private val resolver get() = RuntimeEnvironment.getApplication().contentResolver

    @Test
    fun theKeyboardConnectStatePostsKeyboardConnectedAndDisconnected() = changesPost(
        SysEventTopic.KeyboardConnected, SysEventTopic.KeyboardDisconnected,
        { Settings.Secure.putInt(resolver, "key_settings_keyboard_connect_state", 1) } to SysEventTopic.KeyboardConnected,
        { Settings.Secure.putInt(resolver, "key_settings_keyboard_connect_state", 0) } to SysEventTopic.KeyboardDisconnected,
    )

    @Test
    fun theLargePacketModePostsItsOnAndOff() = changesPost(
        SysEventTopic.LargePacketModeOn, SysEventTopic.LargePacketModeOff,
        { Settings.Global.putString(resolver, "rf_large_packet_mode_value", "1") } to SysEventTopic.LargePacketModeOn,
        { Settings.Global.putString(resolver, "rf_large_packet_mode_value", "0") } to SysEventTopic.LargePacketModeOff,
    )

    @Test
    fun theClipboardSyncSwitchPostsClipboardSyncOnAndOff() = changesPost(
        SysEventTopic.ClipboardSyncOn, SysEventTopic.ClipboardSyncOff,
        { Settings.Secure.putInt(resolver, "smart_connection_clipboard_sync", 0) } to SysEventTopic.ClipboardSyncOff,
        { Settings.Secure.putInt(resolver, "smart_connection_clipboard_sync", 1) } to SysEventTopic.ClipboardSyncOn,
    )

    @Test
    fun theSetupWizardsCompletionPostsRegSetCompleteOrUncomplete() = changesPost(
        SysEventTopic.RegSetComplete, SysEventTopic.RegSetUncomplete,
        { Settings.Secure.putInt(resolver, "user_setup_complete", 0) } to SysEventTopic.RegSetUncomplete,
        { Settings.Secure.putInt(resolver, "user_setup_complete", 1) } to SysEventTopic.RegSetComplete,
    )
}
