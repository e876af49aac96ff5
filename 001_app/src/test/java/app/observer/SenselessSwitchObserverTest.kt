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
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import statistics.StatisticsReporter
import statistics.StatisticsTracker
import java.lang.reflect.Proxy
import sysevent.SysEventSource
import sysevent.SysEventTopic

/**
 * The senseless connection switch as the status registry watches it once someone subscribes: turning the secure
 * setting on posts SenselessSwitchOn, turning it off posts SenselessSwitchOff, each reported to the statistics.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SenselessSwitchObserverTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val source = SysEventSource()
    private val reported = LinkedBlockingQueue<String>()

    @Before
    fun register() {
        System.load(System.getProperty("cpkit.library"))
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<StateCallback> { source }
            single<StatisticsTracker> {
                StatisticsTracker(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(StatisticsReporter::class.java)) { _, m, args ->
                    if (m.name == "onCommon" && args[0] == "senseless_switch_event") {
                        reported += (args[2] as Map<*, *>)["senseless_switch"].toString()
                    }
                    if (m.returnType == Boolean::class.javaPrimitiveType) true else null
                } as StatisticsReporter)
            }
        }))
        ShareHandlerRegistry()
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun theSwitchPostsItsStateToTheSubscribers() {
        val heard = LinkedBlockingQueue<SysEventTopic>()
        val subscriber = EventBusRegistry(source)
        listOf(SysEventTopic.SenselessSwitchOn, SysEventTopic.SenselessSwitchOff).forEach {
            subscriber.register(it) { _, event -> heard += event.topic }
        }
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        // One change at a time: the bus may hand two quick posts on out of order.
        for ((value, expected) in listOf(1 to SysEventTopic.SenselessSwitchOn, 0 to SysEventTopic.SenselessSwitchOff)) {
            Settings.Secure.putInt(resolver, "senseless_connection_switch", value)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(expected, heard.poll(10, TimeUnit.SECONDS))
            assertEquals("$value", reported.poll(1, TimeUnit.SECONDS))
        }
        assertNull(heard.poll(200, TimeUnit.MILLISECONDS))
    }
}
