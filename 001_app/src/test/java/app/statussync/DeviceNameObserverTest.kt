package app.statussync

import android.content.Context
import android.os.Looper
import android.provider.Settings
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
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
import sysevent.SysEvent
import sysevent.SysEventSource
import sysevent.SysEventTopic

/**
 * The device name setting's changes reach the subscribers of DeviceNameChanged (the device info sources, the cpkit
 * state manager) with the new name, through the observer the status registry starts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DeviceNameObserverTest {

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
    fun aDeviceNameChangeReachesTheSubscriberWithTheNewName() {
        val heard = LinkedBlockingQueue<SysEvent>()
        EventBusRegistry(source).register(SysEventTopic.DeviceNameChanged) { _, event -> heard += event }
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        Settings.Global.putString(resolver, "device_name", "Desk")
        shadowOf(Looper.getMainLooper()).idle()
        val event = heard.poll(10, TimeUnit.SECONDS)!!
        assertEquals(SysEventTopic.DeviceNameChanged, event.topic)
        assertEquals("Desk", event.data)
    }
}
