package app.devicename

import android.content.Context
import android.os.Looper
import android.provider.Settings
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.statussync.ShareHandlerRegistry
import com.oplus.peldato.PeldaToApplication
import hotspot.listener.StateCallback
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.cancel
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
 * A revised device name (the revise_device_name setting, through the observer the status registry starts) reaches
 * the injector as a revision: it keeps the name, which then overrides the plain device name changes it sends on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DeviceNameInjectorTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val source = SysEventSource()
    private val savedNames = DeviceNameInjector.lastSentName to DeviceNameInjector.lastRevisedName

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
        source.scope.cancel()
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
        DeviceNameInjector.lastSentName = savedNames.first
        DeviceNameInjector.lastRevisedName = savedNames.second
    }

    @Test
    fun aRevisedNameReachesTheInjectorAsARevision() {
        val handled = CountDownLatch(1)
        EventBusRegistry(source).register(SysEventTopic.DeviceNameRevised) { scope, event ->
            try { DeviceNameCallbackAlt(scope, event) } finally { handled.countDown() }
        }
        Settings.Global.putString(RuntimeEnvironment.getApplication().contentResolver, "revise_device_name", "Kitchen tablet")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(handled.await(10, TimeUnit.SECONDS))
        assertEquals("Kitchen tablet", DeviceNameInjector.lastRevisedName)
    }
}
