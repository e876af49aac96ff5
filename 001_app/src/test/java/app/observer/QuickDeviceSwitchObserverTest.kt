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
 * The stored quick device connect setting is the switch: QuickDeviceSwitchObserver, which the status registry
 * starts, posts it on or off as the setting is written (the switch was an in-memory flag, off at every start).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class QuickDeviceSwitchObserverTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val source = SysEventSource()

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

    @Test
    fun theStoredSettingTurnsTheSwitchOnAndOff() {
        val heard = LinkedBlockingQueue<SysEventTopic>()
        val subscriber = EventBusRegistry(source)
        listOf(SysEventTopic.QuickDeviceConnectOn, SysEventTopic.QuickDeviceConnectOff).forEach {
            subscriber.register(it) { _, event -> heard += event.topic }
        }
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        for ((value, topic) in listOf("1" to SysEventTopic.QuickDeviceConnectOn, "0" to SysEventTopic.QuickDeviceConnectOff)) {
            Settings.Secure.putString(resolver, "key_settings_strengthen_service_oaf", value)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(topic, heard.poll(10, TimeUnit.SECONDS))
        }
    }
}
