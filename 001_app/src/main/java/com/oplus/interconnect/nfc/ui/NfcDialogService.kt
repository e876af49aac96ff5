/*
 * Shows overlay alert dialogs and toasts for NFC flows on request, then stops itself once none of
 * its dialogs is visible. onStartCommand maps each intent action to a show method. Each show
 * method returns early if the matching DialogUtil field already holds a showing dialog. Otherwise
 * it builds a themed dialog, stores it in that field and shows it. Button, key and dismiss
 * listeners route through DialogCallback objects to stopIfNoDialog. nightMode and
 * padRemoteD2dEnabled carry state between calls so that onConfigurationChanged can rebuild any
 * visible dialog when the night mode flips.
 */
package com.oplus.interconnect.nfc.ui

import android.app.Service
import android.content.Intent
import android.content.res.Configuration
import android.os.IBinder
import android.view.ContextThemeWrapper
import android.view.WindowManager
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.peldato.appcore.R
import config.AppConfig2
import app.dialog3.BluetoothEnableClickListener
import app.dialog3.CallbackClickListener
import app.dialog3.CallbackDismissListener
import app.dialog3.CallbackDismissListenerB
import app.dialog3.CallbackKeyCancelListener
import app.dialog3.CallbackKeyListener
import app.dialog3.DialogUtil
import app.dialog3.DialogUtil.DialogCallback
import app.dialog3.EventSubscriber
import app.dialog3.MultiActionClickListener
import app.dialog3.NfcConnectClickListener
import app.dialog3.NfcScreenshotAllowClickListener
import app.dialog3.ScreenshotAllowClickListener
import app.logging.ServiceLogger
import app.logging.TaggedLogger
import sysevent.SysEventTopic
import nfc.listeners.KeyListener
import nfc.listeners.showToast
import app.wifi.WifiExtension

class NfcDialogService : Service() {
    private val logger: TaggedLogger = TaggedLogger("NFC-UI", "NfcDialogService")
    /**
     * Shared by the listeners of the Bluetooth close dialog and the phone error dialog. Both show
     * methods reset it on every call, even when their dialog is already showing and nothing new is
     * built.
     */
    private val dialogState: EventSubscriber = EventSubscriber()
    /**
     * Set just before stopSelf and never cleared in this class, so later stop attempts on the same
     * instance only log.
     */
    private var stopRequested = false
    /**
     * Holds only the UI_MODE_NIGHT_MASK bits of the configuration, for example UI_MODE_NIGHT_YES.
     * It is refreshed on every start command and compared in onConfigurationChanged.
     */
    private var nightMode = 0
    /**
     * The remote d2d flag the pad error dialog was last shown with, so a rebuild keeps its content.
     */
    private var padRemoteD2dEnabled = false

    /**
     * Used by the screenshot and pad dialogs, where every callback only tries to stop the service.
     * The Bluetooth close and phone error dialogs shadow it with local listeners that also update
     * dialogState.
     */
    private val dialogListener: DialogCallback =
        object : DialogCallback {
            override fun onCancel() {
                logger.warn("NegativeClick")
                stopIfNoDialog()
            }

            override fun onPositive() {
                logger.warn("positiveClick")
                stopIfNoDialog()
            }

            override fun onBack() {
                logger.warn("keyBackClick")
                stopIfNoDialog()
            }
        }

    /**
     * Returning null means the service can only be started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        logger.warn("on create")
        super.onCreate()
    }

    override fun onDestroy() {
        logger.warn("on destroy")
        super.onDestroy()
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        // A null action or an unlisted action shows nothing, but nightMode is still recorded
        // below.
        when (intent?.getAction()) {
            "com.oplus.peldato.NFC.dialog.screenshotPermission" -> showNfcScreenshotDialog()
            "com.oplus.peldato.NFC.dialog.iosShareBt" -> showBluetoothCloseDialog2()
            "com.oplus.peldato.NFC.dialog.error.for.phone" -> showNfcErrorDialogForPhone()
            "com.oplus.peldato.NFC.dialog.error.for.pad" -> {
                // getBoolean returns false when the key is absent, so this value is null only when
                // the bundle itself is missing, and in that case no dialog is shown.
                val remoteD2dEnabled =
                    intent.getBundleExtra("extra_device_bundle")?.getBoolean("d2dEnabled")
                if (remoteD2dEnabled != null) {
                    showNfcConnectErrorDialogForPad(remoteD2dEnabled)
                }
            }
            "com.oplus.peldato.NFC.toast.share_empty" -> {
                logger.warn("showShareEmptyToast()")
                showToast(this, this.getString(R.string.toast_no_support_touch_share))
            }
            "com.oplus.peldato.NFC.toast.retry" -> {
                logger.warn("showNfcRetryToast()")
                showToast(this, this.getString(R.string.operation_failed_hint))
            }
            null -> {
            }
        }

        // Read after any dialog is built, so the next configuration change is compared with the
        // mode at the last start. For example, a uiMode of 0x21 masked with 0x30 gives 0x20, which
        // is UI_MODE_NIGHT_YES.
        nightMode =
            this.getResources().getConfiguration().uiMode and Configuration.UI_MODE_NIGHT_MASK
        // The service is not restarted after its process is killed, so the dialogs are not
        // recreated then.
        return START_NOT_STICKY
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val mode = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
        logger.warn(
            "newMode ==" + mode +
                "currentMode== " + nightMode
        )
        // Nothing is rebuilt unless the masked mode actually changed; other configuration changes
        // such as rotation leave the dialogs alone.
        if (mode != nightMode) {
            nightMode = mode
            // UI_MODE_NIGHT_UNDEFINED still updates nightMode but skips every rebuild.
            if (nightMode == Configuration.UI_MODE_NIGHT_YES || nightMode == Configuration.UI_MODE_NIGHT_NO) {
                // The field is cleared after dismiss because the show method returns early while
                // its field holds a showing dialog. Without clearing it, the rebuild below would
                // not happen.
                if (DialogUtil.screenshotDialog != null && DialogUtil.screenshotDialog!!.isShowing) {
                    DialogUtil.screenshotDialog!!.dismiss()
                    DialogUtil.screenshotDialog = null
                    showNfcScreenshotDialog()
                }

                // A true result from dismissBluetoothDialog leads to the phone error dialog, which
                // lives in DialogUtil.bluetoothDialog, being built again with the new theme.
                if (DialogUtil.dismissBluetoothDialog()) {
                    showNfcErrorDialogForPhone()
                }

                if (DialogUtil.nfcDialog != null && DialogUtil.nfcDialog!!.isShowing) {
                    DialogUtil.nfcDialog!!.dismiss()
                    DialogUtil.nfcDialog = null
                    // The pad dialog is rebuilt with the remoteD2dEnabled value it was last shown
                    // with.
                    showNfcConnectErrorDialogForPad(padRemoteD2dEnabled)
                }

                // A true result from dismissConnectDialog rebuilds the Bluetooth close dialog,
                // which lives in DialogUtil.connectDialog.
                if (DialogUtil.dismissConnectDialog()) {
                    showBluetoothCloseDialog2()
                }
            }
        }
    }

    private fun showNfcScreenshotDialog() {
        logger.warn("show screen shot permission dialog")
        val context = this.getApplicationContext()
        // The guard prevents a second screenshot dialog when the action arrives again while one is
        // visible.
        if (DialogUtil.screenshotDialog != null && DialogUtil.screenshotDialog!!.isShowing) {
            ServiceLogger.logInfo("DialogUtil", "mNfcScreenshotDialog is showing")
        } else if (context != null) {
            ServiceLogger.logInfo("DialogUtil", "showNfcScreenshotDialog")
            val title = context.getString(R.string.dialog_allow_screenshot_title)
            // The format string takes two arguments, filled in order by the two strings that
            // follow.
            val message =
                String.format(
                    context.getString(R.string.dialog_allow_screenshot_msg_new_new),
                    context.getString(R.string.strengthen_dialog_exp_open_oaf_msg_default),
                    context.getString(R.string.nfc_function_name_new)
                )
            val contextThemeWrapper =
                ContextThemeWrapper(
                    context,
                    R.style.AppNoTitleTheme
                )
            // The theme is applied to the wrapper before the builder is made, so the dialog is
            // inflated with it.
            AppConfig2.Holder.instance.applyTheme(contextThemeWrapper)
            val builder = COUIAlertDialogBuilder(contextThemeWrapper)
            builder.k(title)
            builder.f(message)
            builder.g(
                R.string.dialog_allow_screenshot_button_set_later,
                ScreenshotAllowClickListener(context, dialogListener)
            )
            builder.i(
                R.string.dialog_allow_screenshot_button_allow,
                NfcScreenshotAllowClickListener(context, dialogListener)
            )
            // setCancelable(false) keeps outside touches from closing the dialog. Key events go
            // through CallbackKeyListener to dialogListener, which then tries to stop the service.
            val dialog =
                builder.setCancelable(false)
                    .setOnKeyListener(CallbackKeyListener(dialogListener))
                    .create()
            // A dialog from a service context has no activity window to attach to, so the overlay
            // window type is used to add it. That type requires the overlay permission. The bang
            // assumes create() produced a window.
            dialog.window!!.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            // The dialog is stored before show() so the duplicate guard and stopIfNoDialog can see
            // it.
            DialogUtil.screenshotDialog = dialog
            if (DialogUtil.screenshotDialog != null) {
                DialogUtil.screenshotDialog!!.show()
            }
        }
    }

    private fun showBluetoothCloseDialog2() {
        logger.warn("showBluetoothCloseDialog()")
        dialogState.reset()
        // Set after reset() so the reset does not undo it. The phone error dialog never sets this
        // flag.
        dialogState.registered = true
        val context = this.getApplicationContext()
        val dialogListener =
            object : DialogCallback {
                override fun onCancel() {
                    stopIfNoDialog()
                }
                override fun onPositive() {
                    logger.warn("positiveClick()")
                    // When Wi-Fi is connected, the phone error dialog held in
                    // DialogUtil.bluetoothDialog is dismissed first.
                    if (WifiExtension.isWifiConnected()) {
                        DialogUtil.dismissBluetoothDialog()
                    }
                    // Marks that the open button was used, so the dismiss that follows posts no
                    // dismissed or finished events.
                    dialogState.clickOpen = true
                    stopIfNoDialog()
                }
                override fun onBack() {
                    stopIfNoDialog()
                }
                override fun onDismiss() {
                    logger.warn("onDismiss()")
                    // Dismissals not caused by the open button post DialogDismissed and then
                    // DialogFinished, in that order.
                    if (!dialogState.clickOpen) {
                        val eventBus = dialogState.eventBus
                        eventBus.post(SysEventTopic.DialogDismissed)
                        eventBus.post(SysEventTopic.DialogFinished)
                    }
                    // The service is only asked to stop on dismiss when dialogState reports a
                    // subscriber.
                    if (dialogState.subscribed) {
                        stopIfNoDialog()
                    }
                }
            }

        // The duplicate check looks at DialogUtil.connectDialog, the same field this method fills
        // below.
        if (DialogUtil.connectDialog != null && DialogUtil.connectDialog!!.isShowing) {
            ServiceLogger.logInfo("DialogUtil", "mBluetoothCloseDialog is showing")
        } else if (context != null) {
            ServiceLogger.logInfo("DialogUtil", "showBluetoothCloseDialog")
            val title = context.getString(R.string.nfc_bluetooth_close_dialog_title)
            val message =
                String.format(
                    context.getString(R.string.nfc_bluetooth_close_dialog_msg),
                    context.getString(R.string.nfc_function_name_new)
                )
            val contextThemeWrapper =
                ContextThemeWrapper(
                    context,
                    R.style.AppNoTitleTheme
                )
            AppConfig2.Holder.instance.applyTheme(contextThemeWrapper)
            val builder = COUIAlertDialogBuilder(contextThemeWrapper)
            builder.k(title)
            builder.f(message)
            builder.g(
                R.string.open_strengthen_dialog_btn_cancel,
                CallbackClickListener(dialogListener, 0)
            )
            builder.i(
                R.string.open_strengthen_dialog_btn_open,
                BluetoothEnableClickListener(dialogListener, 1)
            )
            // Back and other keys go through KeyListener. Every dismissal, including one from a
            // button, reaches the onDismiss defined above through CallbackDismissListenerB.
            val dialog =
                builder.setCancelable(false)
                    .setOnKeyListener(KeyListener(dialogListener, 1))
                    .setOnDismissListener(CallbackDismissListenerB(dialogListener))
                    .create()
            dialog.window!!.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            DialogUtil.connectDialog = dialog
            if (DialogUtil.connectDialog != null) {
                DialogUtil.connectDialog!!.show()
            }
        }
    }

    private fun showNfcConnectErrorDialogForPad(remoteD2dEnabled: Boolean) {
        // A request that arrives while the pad dialog is showing is only logged, and its
        // remoteD2dEnabled is ignored.
        if (DialogUtil.nfcDialog != null && DialogUtil.nfcDialog!!.isShowing) {
            ServiceLogger.logInfo("DialogUtil", "mNfcConnectErrorDialogForPad is showing")
        } else {
            val title: String
            val message: String
            ServiceLogger.logInfo("DialogUtil", "showNfcConnectErrorDialogForPad, remoteD2dEnabled =$remoteD2dEnabled")
            // Stored only on the build path. For example, showing with true and then getting false
            // while the dialog is visible keeps true, so a night-mode rebuild still uses the d2d
            // text.
            padRemoteD2dEnabled = remoteD2dEnabled
            // true selects the d2d title and message; false selects the pad Bluetooth tips.
            if (remoteD2dEnabled) {
                title =
                    getString(R.string.nfc_connect_error_dialog_title_pad_for_d2d)
                message =
                    String.format(
                        getString(R.string.nfc_connect_error_dialog_msg_new_for_d2d),
                        getString(R.string.nfc_function_name_new)
                    )
            } else {
                title =
                    getString(R.string.nfc_connect_error_dialog_title_pad)
                message =
                    String.format(
                        getString(R.string.nfc_bluetooth_close_dialog_tips_pad),
                        getString(R.string.nfc_function_name_new)
                    )
            }
            // This one wraps the service itself instead of the application context, so no null
            // check is needed.
            val contextThemeWrapper =
                ContextThemeWrapper(
                    this,
                    R.style.AppNoTitleTheme
                )
            AppConfig2.Holder.instance.applyTheme(contextThemeWrapper)
            val builder = COUIAlertDialogBuilder(contextThemeWrapper)
            builder.k(title)
            builder.f(message)
            // This dialog has a single button, handled through MultiActionClickListener with the
            // shared dialogListener.
            builder.g(
                R.string.nfc_connect_error_dialog_btn_know,
                MultiActionClickListener(dialogListener, 0)
            )
            val dialog =
                builder.setCancelable(false)
                    .setOnKeyListener(CallbackKeyCancelListener(dialogListener, 1))
                    .create()
            dialog.window!!.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            DialogUtil.nfcDialog = dialog
            if (DialogUtil.nfcDialog != null) {
                DialogUtil.nfcDialog!!.show()
            }
        }
    }

    private fun showNfcErrorDialogForPhone() {
        logger.warn("showNfcErrorDialogForPhone")
        // Unlike showBluetoothCloseDialog2, only reset() is called here and registered is not set.
        dialogState.reset()
        val context = this.getApplicationContext()
        val dialogListener =
            object : DialogCallback {
                override fun onCancel() {
                    stopIfNoDialog()
                }
                override fun onPositive() {
                    logger.warn("positiveClick")
                    // The open button dismisses any Bluetooth close dialog held in
                    // DialogUtil.connectDialog before marking clickOpen.
                    DialogUtil.dismissConnectDialog()
                    dialogState.clickOpen = true
                    stopIfNoDialog()
                }
                override fun onBack() {
                    stopIfNoDialog()
                }
                override fun onDismiss() {
                    logger.warn("onDismiss")
                    if (!dialogState.clickOpen) {
                        val eventBus = dialogState.eventBus
                        eventBus.post(SysEventTopic.DialogDismissed)
                        eventBus.post(SysEventTopic.DialogFinished)
                    }
                    if (dialogState.subscribed) {
                        stopIfNoDialog()
                    }
                }
            }

        if (DialogUtil.bluetoothDialog != null && DialogUtil.bluetoothDialog!!.isShowing) {
            ServiceLogger.logInfo("DialogUtil", "mNfcConnectErrorDialogForPhone is showing")
        } else if (context != null) {
            ServiceLogger.logInfo("DialogUtil", "showNfcConnectErrorDialogForPhone")
            var title: String?
            var message: String?
            if (!WifiExtension.isWifiEnabled()) {
                title = context.getString(R.string.nfc_connect_error_dialog_title_new)
                message =
                    String.format(
                        context.getString(R.string.nfc_connect_error_dialog_msg_new),
                        context.getString(R.string.nfc_function_name_new)
                    )
            } else {
                title = context.getString(R.string.nfc_bluetooth_close_dialog_title_new)
                message =
                    String.format(
                        context.getString(R.string.nfc_bluetooth_close_dialog_tips),
                        context.getString(R.string.nfc_function_name_new)
                    )
            }
            val contextThemeWrapper =
                ContextThemeWrapper(
                    context,
                    R.style.AppNoTitleTheme
                )
            AppConfig2.Holder.instance.applyTheme(contextThemeWrapper)
            val builder = COUIAlertDialogBuilder(contextThemeWrapper)
            builder.k(title)
            builder.f(message)
            builder.g(
                R.string.open_strengthen_dialog_btn_cancel,
                BluetoothEnableClickListener(dialogListener, 0)
            )
            builder.i(
                R.string.open_strengthen_dialog_btn_open,
                NfcConnectClickListener(context, dialogListener)
            )
            // Key events use CallbackKeyCancelListener with 0, while the pad dialog passes 1.
            val dialog =
                builder.setCancelable(false)
                    .setOnKeyListener(CallbackKeyCancelListener(dialogListener, 0))
                    .setOnDismissListener(CallbackDismissListener(dialogListener))
                    .create()
            dialog.window!!.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            DialogUtil.bluetoothDialog = dialog
            if (DialogUtil.bluetoothDialog != null) {
                DialogUtil.bluetoothDialog!!.show()
            }
        }
    }

    /**
     * A missing dialog counts as not showing, because `?.isShowing == true` is false for null.
     * Only these four dialog fields are checked.
     */
    private fun stopIfNoDialog() {
        // A null field gives false here, so a dialog that was never built counts as not showing.
        val isBluetoothDialogShowing =
            DialogUtil.bluetoothDialog?.isShowing == true
        val isConnectDialogShowing = DialogUtil.connectDialog?.isShowing == true
        val isNfcDialogShowing = DialogUtil.nfcDialog?.isShowing == true
        val isScreenshotDialogShowing =
            DialogUtil.screenshotDialog?.isShowing == true
        // The service stops only when all four dialogs are closed. For example, if the screenshot
        // dialog is still up when the phone dialog closes, the service keeps running.
        if (!isBluetoothDialogShowing && !isConnectDialogShowing && !isNfcDialogShowing && !isScreenshotDialogShowing) {
            // stopSelf is called at most once per instance; any later call only logs.
            if (stopRequested) {
                logger.warn("already stopped service")
            } else {
                stopRequested = true
                stopSelf()
            }
        } else {
            logger.warn("dialog is showing, no stop service")
        }
    }
}
