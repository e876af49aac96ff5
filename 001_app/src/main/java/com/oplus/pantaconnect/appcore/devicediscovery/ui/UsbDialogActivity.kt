/*
 * Shows a dialog asking whether to allow a USB device. Its input is a bundle in the launching
 * intent that carries the device data, a pre-allowed flag and a binder to the requesting side.
 * onCreate checks that bundle and finishes at once if something is missing. Otherwise it shows the
 * dialog, ties the risk checkbox to the confirm button, registers a local dismiss receiver and
 * starts a 20-second timeout. Every close path ends in dismissBottomDialog, which launches a
 * finishing job on the activity's own scope, and onDestroy undoes the registrations.
 */
package com.oplus.pantaconnect.appcore.devicediscovery.ui

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.view.View
import android.view.WindowManager
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.checkbox.COUICheckBox
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.pantaconnect.appcore.R
import com.oplus.peldato.appcore.base.DialogCloseBaseActivity
import com.oplus.pantaconnect.appcore.dialog.IInnerIpcInterface
import peldato.config.DeviceFeatureReader
import app.di3.ServiceContainer
import app.device6.DisplaySizeUtil
import app.device6.FoldDeviceHelper
import app.dialog.devicediscovery.FinishDialogDelayJob
import app.dialog.devicediscovery.FinishDialogJob
import app.dialog.devicediscovery.MultiScreenOffHandler
import app.dialog.devicediscovery.ReminderButtonListener
import app.dialog.devicediscovery.UsbDialogCancelListener
import di.definition.DefinitionException
import app.dialog3.MultiActionClickListener
import app.events.EventBusRegistry
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import log2.UiLog
import privacy.mask
import app.statistics2.DialogStatistics
import sysevent.SysEventTopic.Companion.MultiScreenSwitchOff as TOPIC_MLP_MULTI_SCREENOFF
import theme.NightModeHepler

class UsbDialogActivity : DialogCloseBaseActivity() {

    /**
     * Set only once the dialog has been shown in onCreate; dismissBottomDialog and onDestroy both
     * branch on whether it is null.
     */
    private var bottomDialog: AlertDialog? = null
    private var firstCheckBox: COUICheckBox? = null
    @JvmField var secondCheckBox: COUICheckBox? = null
    private var confirmButton: Button? = null
    @JvmField var usbData: String? = null
    @JvmField var ipcInterface: IInnerIpcInterface? = null
    /**
     * Read from the intent bundle; when true, the risk checkbox starts checked and the confirm
     * button starts enabled.
     */
    private var usbAllowed = false
    private val dismissEnabled: Boolean = true
    /**
     * Runs the finishing jobs and is cancelled in onDestroy together with any job it still holds.
     */
    private val scope = MainScope()


    /**
     * Resolved on first use; throws DefinitionException rather than yielding null when the
     * registry has no binding.
     */
    private val eventBus by lazy {
        ServiceContainer.application.registry.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }

    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Makes the timeout dismiss at most once, and tells onDestroy whether the callback may still
     * be queued.
     */
    private val timedOut = AtomicBoolean(false)
    private val timeoutRunnable = Runnable {
        if (timedOut.compareAndSet(false, true)) {
            dismissBottomDialog()
        }
    }

    override fun shouldListenCall() = dismissEnabled

    override fun shouldListenBtOff() = false

    override fun shouldListenScreenOff() = false

    /**
     * Launched on the lifecycle scope, which is cancelled when the activity is destroyed.
     */
    override fun onCloseRequested() {

        lifecycleScope.launch {
            dismissBottomDialog()
        }


    }

    /**
     * There are two endings. If the dialog exists, it is dismissed and the delayed finishing job
     * runs. If onCreate never showed it, the plain finishing job runs instead. Both jobs run on
     * scope, so they stop once onDestroy cancels it.
     */
    fun dismissBottomDialog() {
        bottomDialog?.let {
            UiLog.logInfo(TAG, "dismiss bottom dialog")
            it.dismiss()
            scope.launch {
                FinishDialogDelayJob(this@UsbDialogActivity).run()
            }
        } ?: scope.launch {
            FinishDialogJob(this@UsbDialogActivity).run()
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UiLog.logDebug(TAG, "onCreate")
        DisplaySizeUtil.applyDisplayDensity(this)

        window.apply {
            addFlags(Int.MIN_VALUE)
            setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            statusBarColor = Color.TRANSPARENT
        }

        // Forcing fontScale to 1.0 and writing it back into the resources keeps the dialog's text
        // size independent of the system font setting.
        val configuration = resources.configuration
        configuration.fontScale = 1.0f //1为标准字体
        resources.updateConfiguration(configuration, resources.displayMetrics)


        NightModeHepler.setApplicationNightMode(this)

        val intent = intent

        FoldDeviceHelper(this).observeFoldState(this)

        UiLog.log("register multi screen receiver")
        eventBus.register(TOPIC_MLP_MULTI_SCREENOFF, MultiScreenOffHandler(this))


        // Any failure while reading the extra falls back to an empty bundle, which then fails the
        // check below and finishes the activity.
        val intentBundle = try {
            (intent.getBundleExtra("intent_bundle") ?: Bundle())
        } catch (e: Exception) {
            Bundle()
        }
        usbData = intentBundle.getString("usb_data")
        usbAllowed = intentBundle.getBoolean("usb_allowed")
        val binder = intentBundle.getBinder("intent_binder")
        if (binder != null) {
            ipcInterface = IInnerIpcInterface.Stub.asInterface(binder)
        }

        // Returning here skips the dialog, the receiver and the timeout. bottomDialog stays null,
        // so onDestroy skips the receiver but still unregisters the event-bus topic registered
        // above.
        if (usbData == null || usbData?.isEmpty() == true || ipcInterface == null) {
            finish()
            return
        }
        UiLog.logDebug(TAG, "usb_data is ${usbData.mask()}")

        val featureReader by lazy {
            ServiceContainer.application.registry.resolve(DeviceFeatureReader::class.java)
                ?: throw DefinitionException("can not resolve class: " + DeviceFeatureReader::class.java.name)
        }
        // Portrait is locked unless the lookup yields exactly true, so a failed lookup (null) is
        // handled like a non-pad device.
        val isPad = featureReader.getPadDeviceFeature().getOrNull()
        if (isPad != true) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        val builder = COUIAlertDialogBuilder(
            this,
            R.style.USB_Dialog
        )
        builder.k("")
        builder.D = AppCompatResources.getDrawable(builder.context, R.drawable.usb_default_img)
        builder.F = builder.context.getString(R.string.dialog_usb_device_description)
        builder.j(
            builder.context.getString(R.string.dialog_usb_device_allow),
            MultiActionClickListener(this, 1)
        )
        builder.h(
            builder.context.getString(R.string.dialog_usb_device_cancel),
            ReminderButtonListener(this, 0)
        )
        builder.E = builder.context.getString(R.string.dialog_usb_device_title)
        this.setFinishOnTouchOutside(true)
        builder.setOnCancelListener(UsbDialogCancelListener(this))

        bottomDialog = builder.show()

        firstCheckBox = bottomDialog?.findViewById(R.id.first_security_alert_dialog_checkbox)
        secondCheckBox = bottomDialog?.findViewById(R.id.secondary_security_alert_dialog_checkbox)
        confirmButton = bottomDialog?.getButton(DialogInterface.BUTTON_POSITIVE)
        // The confirm button starts disabled and then follows the first checkbox. usbAllowed
        // pre-checks it, and the listener re-reads isChecked on every change.
        confirmButton?.isEnabled = false
        firstCheckBox?.setText(R.string.dialog_usb_device_risk_tips)
        firstCheckBox?.let {
            if (usbAllowed) {
                it.isChecked = true
                confirmButton?.isEnabled = it.isChecked
            }
        }
        firstCheckBox?.setOnStateChangeListener { cb, checked ->
            firstCheckBox?.let {
                confirmButton?.isEnabled = it.isChecked
            }
        }
        secondCheckBox?.setText(R.string.dialog_usb_device_ignore_tips)

        //init dismiss receiver
        val filter = IntentFilter()
        filter.addAction("dialog_dismiss")
        // Not exported, so other apps cannot deliver to it; a broadcast with this action cancels
        // the dialog through notifyDialogCancel.
        ContextCompat.registerReceiver(
            this, dismissReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED
        )

        // After 20000 ms the runnable dismisses the dialog, unless onDestroy has removed the
        // callback first.
        handler.postDelayed(timeoutRunnable, 20000L)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (firstCheckBox != null) {
            firstCheckBox = null
        }
        if (secondCheckBox != null) {
            secondCheckBox = null
        }
        // Once the runnable has run, timedOut is true and there is nothing left to remove.
        if (!timedOut.get()) {
            handler.removeCallbacks(timeoutRunnable)
        }
        // Pairs with the receiver and event-bus registrations made in onCreate. The receiver is
        // registered only once the dialog has been shown.
        if (bottomDialog != null) {
            unregisterReceiver(dismissReceiver)
        }
        eventBus.unregister(TOPIC_MLP_MULTI_SCREENOFF)
        scope.cancel()
    }

    /**
     * Reports the cancel over the binder with the USB data attached, records the authorization
     * result as 0, then dismisses. A RemoteException is logged and swallowed, so the dialog still
     * closes when the remote side is gone.
     */
    fun notifyDialogCancel() {
        val bundle = Bundle()
        usbData?.let {
            bundle.putString("usb_data", it)
        }
        try {
            ipcInterface?.request(
                NOTIFY_CLIENT_USB_DIALOG_METHOD, "dialog_cancel", "", bundle
            )
        } catch (e: RemoteException) {
            UiLog.logError(TAG, e)
        }

        val succeed = 0
        DialogStatistics.uploadUsbAuthorizeResult(succeed)
        dismissBottomDialog()
    }

    private val dismissReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            notifyDialogCancel()
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
        private const val TAG = "UsbDialogActivity"
        private const val NOTIFY_CLIENT_USB_DIALOG_METHOD = "NOTIFY_CLIENT_USB_DIALOG_METHOD"
    }
}
