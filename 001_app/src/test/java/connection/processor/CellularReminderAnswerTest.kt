package connection.processor

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.codec.CommonUtils
import app.connect.control.ConnectController
import app.devicediscovery.controller.ActivityLauncher
import app.devicediscovery.controller.DialogClientImpl
import app.di3.ServiceContainer
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.appcore.brabeza.BrabeZaActivity
import connection.scp.DeviceInfo2
import hotspot.control.BundleListener
import hotspot.listener.StateCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import pair2.PairDevice
import sysevent.SysEventSource

/**
 * A first connect over a cloud link asks the mobile-data reminder, opened as DialogClientImpl opens it: its continue
 * button lets the connect go on, its cancel refuses it, and one left unanswered is refused when the wait ends, which
 * closes the reminder.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CellularReminderAnswerTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val source = SysEventSource()

    // The program's application starts (its modules, the native kit's stand-in) before the connect asks.
    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            // The modules' bus, dialog client and screen opener are singles an earlier test may have made with its own context.
            single<StateCallback> { source }
            single<ConnectController> { DialogClientImpl() }
            single<BundleListener> { ActivityLauncher() }
        }))
    }

    @After
    fun restore() {
        source.scope.cancel()
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private val device = PairDevice(deviceId = byteArrayOf(1, 2), modelId = byteArrayOf(3), name = "Pad X",
        bleInfo = DeviceInfo2.LinkType.CLOUD)

    /** Starts the connect's check and opens the reminder that it starts. */
    private fun ask(): Pair<Deferred<Boolean>, ActivityController<BrabeZaActivity>> {
        val answer = CoroutineScope(Dispatchers.Default).async { LanConnectProcessor().connectAgent(device, true) }
        var opened: Intent? = null
        val deadline = System.currentTimeMillis() + 10_000
        while (opened == null && !answer.isCompleted && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
                ?.takeIf { it.component?.className == BrabeZaActivity::class.java.name }
        }
        checkNotNull(opened) { "no reminder: " + runCatching { answer.getCompleted() } }
        return answer to Robolectric.buildActivity(BrabeZaActivity::class.java, opened).setup()
    }

    private fun press(button: Int): Boolean {
        val (answer, reminder) = ask()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(reminder.get().isFinishing)
        return runBlocking { withTimeout(5_000) { answer.await() } }
    }

    @Test
    fun theRemindersButtonsAnswerTheConnectAndItsWaitsEndClosesIt() {
        assertTrue(press(DialogInterface.BUTTON_POSITIVE))
        assertFalse(press(DialogInterface.BUTTON_NEGATIVE))

        val (answer, reminder) = ask()
        assertFalse(runBlocking { withTimeout(15_000) { answer.await() } })
        val deadline = System.currentTimeMillis() + 5_000
        while (!reminder.get().isFinishing && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(reminder.get().isFinishing)
    }
}
