package app.priletor

import android.content.Context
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
import org.robolectric.annotation.Config
import sysevent.SysEvent
import sysevent.SysEventSource
import sysevent.SysEventTopic

/**
 * Market (PrileTor) mode as the senseless networking hears it: from its creation the controller has the system
 * events' registry watch the market mode switch, and tells its listener when the switch is turned on and when the
 * market contrast code changes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class PrileTorControllerTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private lateinit var context: Context
    // A fresh event source, so that what earlier tests or the start subscribed is not heard here.
    private val source = SysEventSource()
    private val heard = LinkedBlockingQueue<String>()

    @Before
    fun register() {
        context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<StateCallback> { source }
            factory<EventBusRegistry> { EventBusRegistry(source) }
        }))
        ShareHandlerRegistry()
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun theSwitchTurnedOnAndANewContrastCodeReachTheListener() {
        val controller = PrileTorController()
        controller.listener = object : ModeListener {
            override fun onModeSwitched() { heard += "switched" }
            override fun onContrastCodeChanged() { heard += "code" }
            override fun onModeRefreshed() { heard += "refreshed" }
        }

        // The user turns the market mode switch on (the settings provider tells its watchers).
        Settings.System.putInt(context.contentResolver, "device_connection_switch", 1)
        assertEquals(listOf("switched", "refreshed", "code"), List(3) { heard.poll(10, TimeUnit.SECONDS) })

        // A new contrast code, posted as DeviceConfigReceiver posts it.
        source.onEvent(SysEvent(SysEventTopic.DeviceConfigChanged, byteArrayOf(1, 2)))
        assertEquals(listOf("refreshed", "code"), List(2) { heard.poll(10, TimeUnit.SECONDS) })
    }
}
