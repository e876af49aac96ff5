package ancs2

import ancs.AncsClient
import ancs.ProgramAncsLoops
import android.content.Context
import android.os.Looper
import android.provider.Settings
import app.codec.CommonUtils
import app.di2.BluetoothFactoryProvider
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.statussync.ShareHandlerRegistry
import bluetooth3.BluetoothBuilder
import com.oplus.peldato.PeldaToApplication
import hotspot.listener.StateCallback
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import statistics.StatisticsTracker
import sysevent.SysEventSource

/**
 * The deep sleep setting reaches the started ANCS client: the status registry's deep sleep observer posts the change,
 * the device-state watcher reads the mode and hands it to the launch loop, and the state machine holds it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DeepSleepStatusChangedHandlerTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val source = SysEventSource()
    private var client: AncsClient? = null
    private val programLoops = ProgramAncsLoops().apply { pause() }

    @After
    fun restore() {
        runBlocking { client?.stateMachine?.scope?.coroutineContext?.job?.cancelAndJoin() }
        programLoops.resume()
        source.scope.cancel()
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun theDeepSleepSettingReachesTheAncsStateMachine() {
        System.load(System.getProperty("cpkit.library"))
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<StateCallback> { source }
            factory<BluetoothBuilder>(definition = BluetoothFactoryProvider(this))
            factory<EventBusRegistry> { EventBusRegistry(source) }
            single<StatisticsTracker> { StatisticsTracker(null) }
        }))
        ShareHandlerRegistry()
        val ancs = AncsClient(0).also { client = it }
        ancs.start()

        val uri = Settings.System.getUriFor("oplus_deep_sleep_status")
        Settings.System.putInt(context.contentResolver, "oplus_deep_sleep_status", 1)
        // The system tells the setting's observers of each change. The watcher hands the mode over only while the
        // launch loop waits for it, so the change is told again until the loop has taken it (bounded).
        val deadline = System.currentTimeMillis() + 10_000
        while (!ancs.stateMachine.deepSleepMode && System.currentTimeMillis() < deadline) {
            context.contentResolver.notifyChange(uri, null)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(ancs.stateMachine.deepSleepMode)
    }
}
