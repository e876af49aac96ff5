package com.oplus.interconnect.nfc.ui

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.dialog3.DialogUtil
import com.oplus.peldato.appcore.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLooper

/** A pad's NFC connect error is shown as an overlay dialog; acknowledging it ends the service. */
@RunWith(RobolectricTestRunner::class)
class NfcDialogServiceTest {
    @After
    fun reset() {
        DialogUtil.nfcDialog?.dismiss()
        DialogUtil.nfcDialog = null
    }

    private fun padError(d2dEnabled: Boolean): ServiceController<NfcDialogService> =
        Robolectric.buildService(NfcDialogService::class.java).create().withIntent(
            Intent("com.oplus.peldato.NFC.dialog.error.for.pad")
                .putExtra("extra_device_bundle", Bundle().apply { putBoolean("d2dEnabled", d2dEnabled) })
        ).startCommand(0, 1)

    private fun title(dialog: AlertDialog) = dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()

    @Test
    fun aPadErrorShowsItsDialogAndItsButtonStopsTheService() {
        val service = padError(d2dEnabled = true).get()
        ShadowLooper.idleMainLooper()
        val dialog = DialogUtil.nfcDialog!!
        assertTrue(dialog.isShowing)
        assertEquals(service.getString(R.string.nfc_connect_error_dialog_title_pad_for_d2d), title(dialog))

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()

        assertFalse(dialog.isShowing)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun aNightModeSwitchRebuildsTheShowingDialogOnce() {
        val controller = padError(d2dEnabled = false)
        ShadowLooper.idleMainLooper()
        val first = DialogUtil.nfcDialog!!
        val night = Configuration(controller.get().resources.configuration).apply {
            uiMode = (uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or Configuration.UI_MODE_NIGHT_YES
        }

        controller.get().onConfigurationChanged(night)
        val rebuilt = DialogUtil.nfcDialog!!
        controller.get().onConfigurationChanged(night)

        assertFalse(first.isShowing)
        assertNotSame(first, rebuilt)
        assertTrue(rebuilt.isShowing)
        assertEquals(rebuilt, DialogUtil.nfcDialog)
        assertEquals(controller.get().getString(R.string.nfc_connect_error_dialog_title_pad), title(rebuilt))
    }
}
