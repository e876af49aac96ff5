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
 * The touch interactions (NFC near interaction) switch as the status registry watches it once someone subscribes:
 * the secure setting stores the switch inverted, so 0 posts TouchInteractionsOn and 1 posts TouchInteractionsOff.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class TouchInteractionsObserverTest {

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
    fun theInvertedSettingPostsTheSwitchState() {
        val heard = LinkedBlockingQueue<SysEventTopic>()
        val subscriber = EventBusRegistry(source)
        listOf(SysEventTopic.TouchInteractionsOn, SysEventTopic.TouchInteractionsOff).forEach {
            subscriber.register(it) { _, event -> heard += event.topic }
        }
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        // One change at a time: the bus may hand two quick posts on out of order.
        for ((value, expected) in listOf(1 to SysEventTopic.TouchInteractionsOff, 0 to SysEventTopic.TouchInteractionsOn)) {
            Settings.Secure.putInt(resolver, "nfc_near_interation_settings", value)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(expected, heard.poll(10, TimeUnit.SECONDS))
        }
    }
}
