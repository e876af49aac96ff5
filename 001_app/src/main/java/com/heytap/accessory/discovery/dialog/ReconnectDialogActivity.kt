/*
 * Shows a reconnect dialog described by the DialogViewData in the launching intent's "device_info"
 * extra. onCreate cancels this app's notifications, lays the window out edge to edge, takes the
 * callback binder from the device bundle, and calls showDialogFromIntent. That method builds a
 * DialogView through DialogViewFactory, wired to eventCallback, and shows it in a non-cancelable
 * alert dialog. The dialog is dismissed when view data becomes ready, on an error, on auto-cancel,
 * on stop unless the base class keeps it, or when the base class reports a dismiss.
 */
package com.heytap.accessory.discovery.dialog

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.heytap.accessory.IDialogToDeviceCallback
import com.heytap.accessory.discovery.base.DialogCloseBaseActivity
import com.heytap.accessory.fastpaircore.sdk.seeker.controller.BaseViewData
import com.heytap.accessory.fastpaircore.seeker.controller.DialogViewData
import d3.IntentExtras
import d3.OtherAppSender
import applog.AppLog
import devicestate.DeviceDiscoveryType
import y2.DialogView
import y2.DialogViewFactory

class ReconnectDialogActivity : DialogCloseBaseActivity() {
    private val tag3 = ReconnectDialogActivity::class.java.simpleName
    /**
     * Set once in onCreate. Any orientation other than portrait counts as landscape, including
     * undefined.
     */
    private var isLandscape = false
    private var dialogCallback: IDialogToDeviceCallback? = null
    private var dialogView: DialogView? = null
    private var alertDialog: AlertDialog? = null
    private var dialogBuilder: COUIAlertDialogBuilder? = null

    /**
     * Passed to every DialogView built here, so the view's errors and data updates control the
     * dialog's lifetime.
     */
    private val eventCallback: DialogActivity.DialogEventCallback = object : DialogActivity.DialogEventCallback {
        override fun onError(errCode: Int, errMsg: String?) {
            // Reads the activity's current intent, so after onNewIntent it uses the new extras
            // rather than the ones the dialog was built from.
            val viewData = IntentExtras.getParcelable<DialogViewData>(getIntent(), "device_info")
            val appInfo = viewData.rightButtonAppInfo
            if (appInfo != null) {
                AppLog.info(
                    tag3,
                    "send to other app: $appInfo"
                )
                // Outside the discovery state, the last argument to sendToOtherApp is true.
                val isDiscovery = viewData.connectState == DeviceDiscoveryType.DEVICE_DISCOVERY
                // If the component was already auto-started, the dialog is left open and nothing
                // is sent.
                if (viewData.isAutoStartComponent) {
                    AppLog.debug(
                        tag3,
                        "already auto start component before"
                    )
                } else {
                    dismissDialog()
                    OtherAppSender().sendToOtherApp(appInfo, viewData.extras, !isDiscovery)
                }
            } else {
                AppLog.info(
                    tag3,
                    "no need to send to other app: productAppInfo is null"
                )
            }
        }

        override fun onViewDataReady(baseViewData: BaseViewData) {
            dismissDialog()
        }
    }

    /**
     * cancelAll removes every notification this app has posted, not only the reconnect one.
     */
    private fun cancelNotifications() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
    }

    private fun updateOrientation() {
        isLandscape = resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT
    }

    private fun showDialog(viewData: BaseViewData, dialogView: DialogView?) {
        this.dialogView = dialogView
        // A dialog that is already showing is dismissed before the new one replaces the reference,
        // so only one stays on screen.
        if (alertDialog != null) {
            alertDialog!!.dismiss()
        }
        dialogBuilder = COUIAlertDialogBuilder(this@ReconnectDialogActivity, 2131820863)
        dialogBuilder!!.setCancelable(false)
        // The view is created with the builder's themed context before show(). It is bound to the
        // data only after the dialog exists.
        dialogBuilder!!.setView(this.dialogView?.createView(dialogBuilder!!.context))
        dialogBuilder!!.N(80)
        dialogBuilder!!.M(2131820576)
        alertDialog = dialogBuilder!!.show()
        this.dialogView?.bind(this, viewData)
        // Auto-cancel is scheduled only for DialogViewData. When it fires, it dismisses the dialog
        // without finishing the activity.
        if (viewData is DialogViewData) {
            scheduleAutoCancel(viewData) { dismissDialog() }
        }
    }

    private fun dismissDialog() {
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog!!.dismiss()
        }
    }

    private fun showDialogFromIntent() {
        val viewData = IntentExtras.getParcelable<DialogViewData?>(getIntent(), "device_info")
        // A missing extra finishes the activity at once, without showing anything.
        if (viewData != null) {
            showDialog(viewData, DialogViewFactory.create(eventCallback, viewData))
        } else {
            finish()
            AppLog.error(tag3, "view data is null, finish dialog activity.")
        }
    }

    override fun finish() {
        super.finish()
        // Passing 0, 0 removes the closing animation.
        this.overridePendingTransition(0, 0)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // This checks the new night-mode value, not whether it changed. Any configuration change
        // delivered here with night mode set to yes or no finishes the activity.
        val uiMode = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
        if (uiMode == Configuration.UI_MODE_NIGHT_YES || uiMode == Configuration.UI_MODE_NIGHT_NO) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        cancelNotifications()
        updateOrientation()
        initCloseListener()

        val realWindow = window
        realWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val decorView = realWindow.decorView
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        realWindow.statusBarColor = Color.TRANSPARENT

        val bundle = IntentExtras.getBundle(intent, "extra_device_bundle")
        if (bundle != null) {
            // Without the bundle, dialogCallback stays null.
            this.dialogCallback = IDialogToDeviceCallback.Stub.asInterface(bundle.getBinder("device_binder_callback"))
        } else {
            AppLog.error(tag3, "mIDialogEventInnerCallback binder is null, cannot return click message.")
        }
        showDialogFromIntent()
    }

    override fun onDestroy() {
        AppLog.info(tag3, "onDestroy")
        // The dialog is dismissed before the activity is destroyed, and the reference is dropped
        // so the destroyed dialog is not reused.
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog?.dismiss()
        }
        alertDialog = null
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        AppLog.info(tag3, "onNewIntent")
        super.onNewIntent(intent)
        cancelNotifications()
        // Only replaces the stored intent. The dialog on screen is not rebuilt from it.
        setIntent(intent)
    }

    override fun onStop() {
        super.onStop()
        AppLog.info(tag3, "onStop")
        // keepDialogOnStop comes from DialogCloseBaseActivity and lets the dialog stay open while
        // the activity is stopped.
        if (!keepDialogOnStop) {
            dismissDialog()
        }
    }

    override fun isAutoCloseEnabled(): Boolean {
        return true
    }

    /**
     * The activity stays alive after the dialog closes here, so the base class or the user decides
     * when it finishes.
     */
    override fun onDialogDismiss(dialogResultIntent: Intent) {
        dismissDialog()
    }
}
