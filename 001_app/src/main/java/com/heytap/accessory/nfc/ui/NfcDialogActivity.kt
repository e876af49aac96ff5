/*
 * Shows one of two dialogs, picked by the launching intent's action: an error dialog or a
 * screenshot permission dialog, both built by GrantRequester on the application context. The
 * window is made transparent and full screen before either dialog is shown. Every callback from
 * either dialog (confirm, cancel or dismiss) finishes the activity, so the activity lives only as
 * long as its dialog. When the light or dark mode changes, it asks GrantRequester which dialogs
 * are showing and shows each of them again.
 */
package com.heytap.accessory.nfc.ui

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
import androidx.appcompat.app.AppCompatActivity
import appcontext.AppContext
import com.garberex.appcompat.theme.a_2
import utils.GrantRequester
import log.Logger

class NfcDialogActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        a_2.h().a(this)
        // Runs before the dialog is chosen, so the window flags are in place when the dialog
        // appears.
        configureWindow()
        // A null intent, or any other action, shows no dialog.
        when (intent?.action) {
            ACTION_SHOW_ERROR_DIALOG -> {
                showErrorDialog()
            }

            ACTION_SHOW_SCREENSHOT_PERMISSION -> showScreenshotPermissionDialog()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The mask keeps only the night bits of uiMode, which are UI_MODE_NIGHT_YES,
        // UI_MODE_NIGHT_NO or UI_MODE_NIGHT_UNDEFINED; only the two defined states lead to a
        // re-show.
        val currentMode = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
        Logger.d(TAG, "currentMode $currentMode")
        if (currentMode == Configuration.UI_MODE_NIGHT_NO || currentMode == Configuration.UI_MODE_NIGHT_YES) {
            // Both checks are independent, so if GrantRequester reports both dialogs as showing,
            // both are shown again, screenshot permission first.
            if (GrantRequester.isScreenshotPermissionDialogShowing()) {
                showScreenshotPermissionDialog()
            }
            if (GrantRequester.isErrorDialogShowing()) {
                showErrorDialog()
            }
        }
    }

    private fun configureWindow() {
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            setFlags(
                FLAG_LAYOUT_NO_LIMITS,
                FLAG_LAYOUT_NO_LIMITS
            )
            // Layout-stable and layout-fullscreen let content draw under the status bar, which is
            // transparent below; immersive-sticky keeps system bars transient.
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            statusBarColor = Color.TRANSPARENT
        }
    }

    private fun showScreenshotPermissionDialog() {
        Logger.d(TAG, "show screen shot permission dialog")
        // Uses the application context, not this activity, as the dialog's context.
        GrantRequester.showScreenshotPermissionDialog(AppContext.getContext(), object : GrantRequester.Callback {
            override fun onConfirm() {
                finish()
            }

            override fun onCancel() {
                finish()
            }

            override fun onDismiss() {
                finish()
            }
        })
    }

    private fun showErrorDialog() {
        GrantRequester.showErrorDialog(AppContext.getContext(), object : GrantRequester.Callback {
            override fun onConfirm() {
                finish()
            }

            override fun onCancel() {
                finish()
            }

            override fun onDismiss() {
                finish()
            }
        })
    }

    companion object {
        private const val TAG = "NfcDialogActivity"
        private const val ACTION_SHOW_ERROR_DIALOG = "com.oplus.peldato.NFC.dialog.error"
        private const val ACTION_SHOW_SCREENSHOT_PERMISSION =
            "com.oplus.peldato.NFC.dialog.screenshotPermission"
    }
}
