/*
 * Shows a device-discovery dialog as a non-cancelable bottom sheet drawn over other apps, backed
 * by a DialogViewModel that outlives activity recreation. On first creation it reads the intent
 * bundle and uses the bundled binder to give the ViewModel a two-way IPC link. It then sets
 * multiple-device mode from the bundled device proto and asks the ViewModel to show the dialog;
 * later intents only show the dialog again. Close requests go through dismissDialogAndFinish,
 * which finishes through coroutines on coroutineScope. onDestroy releases the media player,
 * dialogs, coroutine scope, Wi-Fi receiver and event-bus subscriptions.
 */
package com.oplus.pantaconnect.appcore.devicediscovery.ui

import android.app.NotificationManager
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.google.protobuf.InvalidProtocolBufferException
import com.oplus.peldato.appcore.base.DialogCloseBaseActivity
import com.oplus.pantaconnect.appcore.devicediscovery.ui.viewModel.DialogViewModel
import com.oplus.pantaconnect.appcore.dialog.IInnerIpcInterface
import com.oplus.pantaconnect.appcore.ipc.IpcInterface
import com.support.panel.R
import config.AppConfig2
import app.device6.DeviceInfoUtil
import app.device6.DisplaySizeUtil
import app.device6.FoldDeviceHelper
import app.device6.PermissionUtils
import app.dialog.devicediscovery.ClearCacheJob
import app.dialog.devicediscovery.CloseSystemDialogReceiver
import app.dialog.devicediscovery.DialogButtonListener
import app.dialog.devicediscovery.DialogUiStateCollector
import app.dialog.devicediscovery.FinishDialogCoroutine
import app.dialog.devicediscovery.FinishDialogImmediateCoroutine
import app.dialog.devicediscovery.MultiScreenOffReceiver
import di.definition.DefinitionException
import app.events.EventBusRegistry
import fold.FoldManager
import fold.UiConfig
import ipc2.InterProcessorPool
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import log2.UiLog
import media.player.MediaPlayerUtil
import app.discovery.popup.ViewContainer
import app.dialog3.PermissionDialogClickListener
import app.di3.ServiceContainer
import app.statistics2.StatisticsData
import sysevent.SysEventTopic
import app.device5.DeviceInfo2 as BaseViewData

class DialogActivity : DialogCloseBaseActivity() {

    /**
     * All three are constant true, so each shouldListen override below always returns true.
     */
    private val closeOnOutsideEnabled = true
    private val closeOnBackEnabled = true
    private val closeOnSwipeEnabled = true

    /**
     * Activity-owned main-thread scope: dismissDialogAndFinish launches the finish coroutines here
     * and onDestroy cancels it.
     */
    val coroutineScope = MainScope()
    /**
     * Created on first access through ViewModelProvider, so a recreated activity gets back the
     * same DialogViewModel with its IPC interfaces and display mode.
     */
    private val dialogViewModelLazy = lazy { ViewModelProvider(this)[DialogViewModel::class.java] }

    var bottomSheetDialog: COUIBottomSheetDialog? = null
    var alertDialog: AlertDialog? = null
    var contentHolder: ViewContainer? = null

    val dialogViewModel: DialogViewModel
        get() = dialogViewModelLazy.value
    @JvmField
    var needsInit = true
    /**
     * WifiStateReceiver and onDestroy each unregister the receiver held here and reset the field
     * to null, so whichever runs first does the unregistering.
     */
    @JvmField
    var wifiStateReceiver: WifiStateReceiver? = null
    private var screenHelper: FoldDeviceHelper? = null
    /**
     * Set to true by dismissDialogAndFinish only when a bottom sheet existed and was dismissed.
     */
    var dismissed = false

    /**
     * Looks up EventBusRegistry in the root scope of ServiceContainer on first use; if it is not
     * registered, that first use in onCreate throws DefinitionException.
     */
    private val eventManagerLazy = lazy {
        ServiceContainer.container.rootScope.getOrNull(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }

    val configChangeListener: PermissionDialogClickListener =
        PermissionDialogClickListener(this, 1)
    val buttonListener: DialogButtonListener = DialogButtonListener(this, 0)

    override fun shouldListenCall(): Boolean {
        return closeOnOutsideEnabled
    }

    override fun shouldListenBtOff(): Boolean {
        return closeOnBackEnabled
    }

    override fun shouldListenScreenOff(): Boolean {
        return closeOnSwipeEnabled
    }

    /**
     * Runs dismissDialogAndFinish inside lifecycleScope, and that function launches the finish
     * coroutine on coroutineScope, so the activity is not finished synchronously here.
     */
    override fun onCloseRequested() {
        lifecycleScope.launch {
            dismissDialogAndFinish(this@DialogActivity)
        }
    }

    /**
     * Builds and shows the bottom sheet holding the container's view, and keeps both in fields so
     * onDestroy and dismissDialogAndFinish can reach the dialog.
     */
    fun createBottomAlertDialog(container: ViewContainer) {
        UiLog.logDebugTagged(TAG, "createBottomAlertDialog")
        val dialog =
            COUIBottomSheetDialog(this, R.style.COUIFitContentBottomSheetDialog).also {
                // TYPE_APPLICATION_OVERLAY places the sheet above other apps' windows, which on
                // Android requires the overlay permission.
                it.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            }
        this.bottomSheetDialog = dialog
        contentHolder = container

        // Touch outside, back, pull-up and dragging are all disabled and the drag handle is
        // hidden, so none of these user gestures closes the sheet.
        dialog.let { dialogToSetUp ->
            dialogToSetUp.setCanceledOnTouchOutside(false)
            dialogToSetUp.setContentView(contentHolder?.getView())
            val dragView = dialogToSetUp.dragableLinearLayout?.dragView

            dragView?.setVisibility(View.GONE)
            dialogToSetUp.setCanPullUp(false)
            dialogToSetUp.setCancelable(false)
            dialogToSetUp.setCanPerformHapticFeedback(true)
            dialogToSetUp.behavior.setDraggable(false)
            dialogToSetUp.show()
            dialogToSetUp.setFollowWindowChange(false)
        }

        // Width is applied after show() and recomputed on every configuration change.
        updateDialogWidth()
    }

    // Fixed width on pads and unfolded screens, otherwise it depends on the screen width
    private fun updateDialogWidth() {
        // Example: a small foldable that is folded and has a narrow screen gets 360 dp, a larger
        // foldable that is unfolded gets 418 dp, and a phone whose screen is not narrow fills the
        // parent width.
        if (DeviceInfoUtil.isPad()) {
            this.bottomSheetDialog?.setWidth(PermissionUtils.dpToPx(this, 418.0f))
        } else if (DeviceInfoUtil.isFoldDevice()) {
            if (DeviceInfoUtil.isSmallFoldDevice()) {
                UiLog.logDebugTagged(TAG, "createBottomAlertDialog IsFoldDevice  is small device")
                if (!DeviceInfoUtil.isUnfolded(this) && PermissionUtils.isNarrowScreen(this)) {
                    this.bottomSheetDialog?.setWidth(PermissionUtils.dpToPx(this, 360.0f))
                } else {
                    this.bottomSheetDialog?.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                }
            } else if (DeviceInfoUtil.isUnfolded(this)) {
                this.bottomSheetDialog?.setWidth(PermissionUtils.dpToPx(this, 418.0f))
            } else if (PermissionUtils.isNarrowScreen(this)) {
                this.bottomSheetDialog?.setWidth(PermissionUtils.dpToPx(this, 360.0f))
            } else {
                this.bottomSheetDialog?.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            }
        } else if (PermissionUtils.isNarrowScreen(this)) {
            this.bottomSheetDialog?.setWidth(PermissionUtils.dpToPx(this, 360.0f))
        } else {
            this.bottomSheetDialog?.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        UiLog.logDebugTagged(TAG, "onConfigurationChanged, newConfig=$newConfig")
        // FoldManager receives the new configuration before the width is recomputed, and refresh
        // is called once the new width is set.
        FoldManager.getInstance(this).updateConfig(newConfig)
        updateDialogWidth()

        this.bottomSheetDialog?.refresh()
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UiLog.logDebugTagged(TAG, "lifecycle onCreate")
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Clears all notifications this app has posted before the dialog appears.
        notificationManager.cancelAll()
        DisplaySizeUtil.applyDisplayDensity(this)
        // When launched from a notification, stores a StatisticsData with the device id and
        // current time in deviceTimestamps; a repeated device id replaces the earlier entry.
        intent.getBundleExtra(KEY_FROM_NOTIFICATION)?.let {
            it.getString(KEY_DEVICE_ID)?.let { deviceId ->
                dialogViewModel.deviceTimestamps[deviceId] =
                    StatisticsData(deviceId, System.currentTimeMillis(), DISCOVERY_DIALOG_NOTIFICATION)
            }
        }
        // No layout limits, drawn bar backgrounds and a transparent status bar let the window
        // extend under the status bar.
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY + View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN + View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            statusBarColor = Color.TRANSPARENT
        }
        AppConfig2.Companion.initialize(this)
        screenHelper = FoldDeviceHelper(this)
        screenHelper?.observeFoldState(this)

        // Only on first creation: after recreation the retained ViewModel already holds the IPC
        // link and dialog state, so initDialog is not repeated.
        if (savedInstanceState == null) {
            initDialog(intent)
        }

        // Starts DialogUiStateCollector on lifecycleScope, so collection stops when the activity
        // is destroyed.
        lifecycleScope.launch(block = DialogUiStateCollector(this))
        UiLog.logDebug("register multi screen receiver")
        // Both event subscriptions made here are removed by topic in onDestroy.
        eventManagerLazy.value.register(
            SysEventTopic.MultiScreen,
            MultiScreenOffReceiver(this)
        )
        UiLog.logDebugTagged(TAG, "registerCloseSystemDialogReceiver")
        eventManagerLazy.value.register(SysEventTopic.CloseSystemDialogs,
            CloseSystemDialogReceiver(this))
    }

    @RequiresApi(android.os.Build.VERSION_CODES.Q)
    private fun initDialog(intent: Intent) {
        initIpc(intent)
        initDialogViewModelAndShow(intent)
    }

    @RequiresApi(android.os.Build.VERSION_CODES.Q)
    private fun initDialogViewModelAndShow(intent: Intent) {
        val bundle = intent.getBundleExtraSafe()
        val model = dialogViewModel
        // Missing bytes or an InvalidProtocolBufferException leave viewData null;
        // multipleDeviceMode is then left unchanged, but the dialog is still shown.
        val viewData: BaseViewData? = bundle.getByteArray(KEY_BASE_VIEW_DATA)?.let { bytes ->
            try {
                BaseViewData.parseFrom(bytes)
            } catch (e: InvalidProtocolBufferException) {
                UiLog.logExceptionTagged(PROTO_PARSER_TAG, e)
                null
            }
        }
        if (viewData != null) {
            // The explicit flag wins. Otherwise plugin devices, and protocol or QR devices without
            // a pop-up video, use multiple-device mode, while unknown types do not. Example: a
            // protocol device with a pop-up video on an unfolded screen gives false.
            model.multipleDeviceMode = if (bundle.getBoolean(KEY_SHOW_MULTIPLE_DEVICE)) {
                UiLog.logDebugTagged(VIEW_MODEL_TAG, "viewData cache size more than one, need to show multiple device")
                true
            } else {
                when (viewData.deviceType) {
                    BaseViewData.DeviceType2.PLUGIN_DEVICE -> true
                    BaseViewData.DeviceType2.PROTOCOL_DEVICE, BaseViewData.DeviceType2.QR_CODE_DEVICE ->
                        if (viewData.protocolDeviceViewData.hasPopUpVideo()) {
                            // A pop-up video only fits the multiple device view on a folded narrow screen
                            FoldManager.getInstance(model.context).state.value == UiConfig.FoldState.FOLD &&
                                PermissionUtils.isNarrowScreen(model.context)
                        } else {
                            true
                        }
                    else -> {
                        UiLog.logWarnTagged(VIEW_MODEL_TAG, "unknown device type, cannot check")
                        false
                    }
                }
            }
            UiLog.logDebugTagged(VIEW_MODEL_TAG, "init support multiple device: " + model.multipleDeviceMode)
        }
        dialogViewModel.showDialog(bundle)
    }

    /**
     * Takes the binder from the bundle, registers the ViewModel's ipcProcessor in
     * InterProcessorPool, and sends the other side a binder for its own IpcInterface, so each side
     * can call the other.
     */
    private fun initIpc(intent: Intent) {
        val bundle = intent.getBundleExtraSafe()
        val model = dialogViewModel
        UiLog.logDebugTagged(VIEW_MODEL_TAG, "initIpc")
        val binder = bundle.getBinder(KEY_INTENT_BINDER)
        var init = false
        if (binder != null) {
            InterProcessorPool.register(model.ipcProcessor)
            val innerIpcInterface = IInnerIpcInterface.Stub.asInterface(binder)
            model.innerIpcInterface = innerIpcInterface
            if (innerIpcInterface != null) {
                try {
                    val requestBundle = Bundle()
                    // Created only once per ViewModel, so a retained ViewModel reuses the same
                    // IpcInterface binder.
                    if (model.ipcInterface == null) {
                        model.ipcInterface = IpcInterface()
                    }
                    requestBundle.putBinder(KEY_INTENT_BINDER, model.ipcInterface?.asBinder())
                    // The remote side receives this binder under KEY_INTENT_BINDER through the
                    // register_ipc_interface request; a RemoteException here leaves init false.
                    innerIpcInterface.request("NOTIFY_CLIENT_METHOD", "register_ipc_interface", "", requestBundle)
                    init = true
                } catch (e: RemoteException) {
                    UiLog.logExceptionTagged(VIEW_MODEL_TAG, e)
                }
            }
        }
        // A missing binder, a null interface from asInterface or a RemoteException all end here
        // and finish the activity.
        if (!init) {
            UiLog.logErrorTagged(TAG, "IPC error, not show dialog")
            finish()
        }
    }

    /**
     * Never returns null: a missing extra or an exception while reading it both give an empty
     * Bundle, so later getBinder or getByteArray calls just return null.
     */
    private fun Intent.getBundleExtraSafe(): Bundle {
        var bundle = Bundle()
        try {
            getBundleExtra(KEY_INTENT_BUNDLE)?.let { bundle = it }
        } catch (e: Exception) {
            // Unreadable extras fall back to an empty bundle
        }
        return bundle
    }

    /**
     * A new intent to the running activity only shows the dialog with the new bundle; IPC and
     * multiple-device mode are not set up again.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        UiLog.logDebugTagged(TAG, "onNewIntent")
        dialogViewModel.showDialog(intent.getBundleExtraSafe())
    }

    override fun onStop() {
        super.onStop()
        UiLog.logDebugTagged(TAG, "lifecycle onStop")
        // Only logs whether a call is in progress or the keyguard is locked; nothing is torn down
        // on stop.
        if (callInProgress) {
            UiLog.logDebugTagged(TAG, "is in tell call")
        } else if (DeviceInfoUtil.isKeyguardLocked(this)) {
            UiLog.logDebugTagged(TAG, "screen lock")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        UiLog.logDebugTagged(TAG, "lifecycle onDestroy")
        MediaPlayerUtil.serviceLazy.value.controller.release()
        // ClearCacheJob runs in its own scope on Dispatchers.Default, so cancelling coroutineScope
        // below does not stop it.
        CoroutineScope(Dispatchers.Default).launch(block = ClearCacheJob(this))
        bottomSheetDialog?.dismiss()
        bottomSheetDialog = null
        alertDialog?.dismiss()
        alertDialog = null
        coroutineScope.cancel()
        wifiStateReceiver?.let {
            unregisterReceiver(it)
            wifiStateReceiver = null
        }
        // Removes by topic the two subscriptions added in onCreate.
        eventManagerLazy.value.unregister(SysEventTopic.MultiScreen)
        eventManagerLazy.value.unregister(SysEventTopic.CloseSystemDialogs)
    }

    companion object {

        private const val TAG = "DialogActivity"
        const val defaultValue = 0
        private const val VIEW_MODEL_TAG = "DialogViewModel"
        private const val PROTO_PARSER_TAG = "ProtoParserUtil"
        private const val KEY_FROM_NOTIFICATION = "key_fromNotification"
        private const val KEY_DEVICE_ID = "2"
        private const val DISCOVERY_DIALOG_NOTIFICATION = "2"
        private const val KEY_INTENT_BUNDLE = "intent_bundle"
        private const val KEY_INTENT_BINDER = "intent_binder"
        private const val KEY_BASE_VIEW_DATA = "base_view_data"
        private const val KEY_SHOW_MULTIPLE_DEVICE = "show_multiple_device"

        /**
         * With a bottom sheet present, it dismisses the sheet, marks the activity dismissed and
         * launches FinishDialogCoroutine; with none, it launches FinishDialogImmediateCoroutine.
         * Both run on the activity's coroutineScope.
         */
        fun dismissDialogAndFinish(activity: DialogActivity) {
            val dialog = activity.bottomSheetDialog
            val coroutineScope = activity.coroutineScope
            if (dialog != null) {
                UiLog.logInfoTagged(TAG, "dismiss bottom dialog")
                dialog.dismiss()
                activity.dismissed = true
                coroutineScope.launch(block = FinishDialogCoroutine(activity))
            } else {
                coroutineScope.launch(block = FinishDialogImmediateCoroutine(activity))
            }
        }
    }
}
