package com.oplus.pantaconnect.appcore.devicediscovery.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import app.di3.ServiceContainer
import com.oplus.pantaconnect.appcore.R
import com.oplus.pantaconnect.appcore.dialog.IInnerIpcInterface
import com.oplus.peldato.PeldaToApplication
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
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

/**
 * The USB debugging prompt that the dialog client opens with the device's data and its IPC binder:
 * allowing needs the risk box ticked, and the answer goes back to the client with the data.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class UsbDialogActivityTest {

    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)
    private val answers = mutableListOf<Pair<String?, Bundle?>>()
    private val client = object : IInnerIpcInterface.Stub() {
        override fun request(method: String?, params: String?, data: String?, bundle: Bundle?): Bundle? {
            assertEquals("NOTIFY_CLIENT_USB_DIALOG_METHOD", method)
            answers += params to bundle
            return null
        }
    }

    // The program's application loads its modules (and, as the test process is its main one, the native kit's stand-in).
    @Before
    fun loadNativeKit() = System.load(System.getProperty("cpkit.library"))

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    private fun open(data: String?, allowedBefore: Boolean = false) = Robolectric.buildActivity(UsbDialogActivity::class.java,
        Intent().putExtra("intent_bundle", Bundle().apply {
            putString("usb_data", data)
            putBoolean("usb_allowed", allowedBefore)
            putBinder("intent_binder", client)
        })).setup()

    @Test
    fun allowingNeedsTheRiskBoxAndAnswersTheClient() {
        val controller = open("""{"deviceName":"PC"}""")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val allow = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        assertFalse(allow.isEnabled)

        dialog.findViewById<CheckBox>(R.id.first_security_alert_dialog_checkbox)!!.isChecked = true
        assertTrue(allow.isEnabled)
        allow.performClick()
        // The sheet closes, and the activity finishes 300 ms later on the main looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val (answer, bundle) = answers.single()
        assertEquals("dialog_ok", answer)
        assertEquals("""{"deviceName":"PC"}""", bundle!!.getString("usb_data"))
        assertTrue(bundle.getBoolean("usb_allowed"))
        assertFalse(bundle.getBoolean("usb_remind"))
        assertTrue(controller.get().isFinishing)
        controller.destroy()
    }

    @Test
    fun anEarlierAllowTicksTheBox_cancelAnswersTheClient_andNoDataCloses() {
        val controller = open("""{"deviceName":"PC"}""", allowedBefore = true)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("dialog_cancel", answers.single().first)
        assertTrue(controller.get().isFinishing)
        controller.destroy()

        val empty = open(data = null)
        assertTrue(empty.get().isFinishing)
        empty.destroy()
    }
}
