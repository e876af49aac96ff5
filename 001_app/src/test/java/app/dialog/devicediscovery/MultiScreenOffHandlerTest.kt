package app.dialog.devicediscovery

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.di3.ServiceContainer
import com.oplus.pantaconnect.appcore.devicediscovery.ui.UsbDialogActivity
import com.oplus.pantaconnect.appcore.dialog.IInnerIpcInterface
import com.oplus.peldato.PeldaToApplication
import hotspot.listener.StateCallback
import java.time.Duration
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import sysevent.SysEvent
import sysevent.SysEventTopic

/**
 * The USB debugging prompt while the multi-screen connection is switched off: the switch-off event that the
 * program's multi-screen setting receiver posts closes the prompt's sheet, and the activity finishes after it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MultiScreenOffHandlerTest {

    private val client = object : IInnerIpcInterface.Stub() {
        override fun request(method: String?, params: String?, data: String?, bundle: Bundle?): Bundle? = null
    }

    @Before
    fun loadNativeKit() = System.load(System.getProperty("cpkit.library"))

    @Test
    fun theMultiScreenSwitchOffClosesThePrompt() {
        val controller = Robolectric.buildActivity(UsbDialogActivity::class.java,
            Intent().putExtra("intent_bundle", Bundle().apply {
                putString("usb_data", """{"deviceName":"PC"}""")
                putBinder("intent_binder", client)
            })).setup()
        val activity = controller.get()
        val sheet = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(sheet.isShowing)

        // The program's system-event source reports the switch going off, as MultiScreenReceiver posts it.
        ServiceContainer.registry.container.get(StateCallback::class.java)
            .onError(SysEvent(SysEventTopic.MultiScreenToggleOff, null))
        // The handler runs on the event source's thread and hands the sheet's dismiss to the main looper, whose clock
        // stays still meanwhile (the prompt's own 20 s timeout would close it too).
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.nanoTime() + 10_000_000_000
        while (sheet.isShowing && System.nanoTime() < deadline) {
            looper.idle()
            Thread.sleep(10)
        }
        assertFalse(sheet.isShowing)
        // The activity finishes 300 ms after the sheet closes.
        looper.idleFor(Duration.ofSeconds(1))
        assertTrue(activity.isFinishing)
        controller.destroy()
    }
}
