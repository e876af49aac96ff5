/*
 * Turns each DialogUiState from the dialog view model into UI on DialogActivity. It builds or
 * swaps the bottom sheet's content container, shows a toast when that sheet is already closed,
 * finishes the activity on cancel, and may raise a Wi-Fi and location prompt. emit first switches
 * on condition. The discovery modes create the sheet once and rebind it, the confirmed mode asks
 * createSingleDeviceView for a container that fits the device type and dialog state, and
 * DIALOG_CANCEL finishes. For every condition except DIALOG_CANCEL, emit then checks
 * displayLocationAndWlanPermissionDialog against the stored wlan_remind preference. The activity's
 * bottomSheetDialog and contentHolder are the state that all branches read and replace.
 */
package app.dialog.devicediscovery

import android.animation.ObjectAnimator
import android.content.Context
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.net.wifi.WifiManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.CompoundButton
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import com.garberex.appcompat.dialog.COUISecurityAlertDialogBuilder
import com.garberex.responsiveui.config.UIConfig
import com.oplus.peldato.appcore.R
import com.oplus.pantaconnect.appcore.devicediscovery.ui.DialogActivity
import com.support.dialog.R.style
import app.dialog2.AutoCancelJob
import app.wifi.WifiExtension
import app.device5.DeviceInfo2 as DeviceViewData
import app.device5.DeviceInfo2.DeviceType2 as DeviceType
import app.device5.ProtocolDeviceViewData.DialogState as DeviceConnectorDialogState
import com.oplus.pantaconnect.appcore.devicediscovery.ui.WifiStateReceiver
import fold.FoldManager
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import log2.UiLog
import app.discovery.popup.DeviceConnectedViewContainer
import app.discovery.popup.DeviceConnectingViewContainer
import app.discovery.popup.InputCodeViewContainer
import app.discovery.popup.MultipleDeviceViewContainer
import app.discovery.popup.SingleDeviceViewContainer
import app.discovery.popup.ViewContainer
import ui.dialog.DialogMode
import ui.dialog.DialogUiState
import ui.dialog.DialogUiStateUtil

/**
 * As a FlowCollector, emit is called once per state, and each call finishes before the next one
 * starts, so the branches below never run at the same time.
 */
class DialogUiStateEmitter(private val activity: DialogActivity) :
    FlowCollector<DialogUiState> {

    override suspend fun emit(value: DialogUiState) {

        UiLog.logDebugTagged(
            "DialogActivity",
            "collect dialog ui state: ${value.condition}"
        )
        when (value.condition) {
            DialogMode.SINGLE_DEVICE_DISCOVERY -> {

                with(activity) {
                    // A container is built only while no bottom sheet exists. After that, each
                    // state of this mode just rebinds whatever contentHolder is current, even one
                    // that was built for another mode.
                    if (null == bottomSheetDialog) {
                        // All three listeners are built from dialogViewModel, and the container
                        // also gets the activity's coroutineScope.
                        val deviceViewContainer = SingleDeviceViewContainer(
                            activity,
                            DialogConfirmForwarder(dialogViewModel),
                            DialogDismissForwarder(dialogViewModel),
                            VideoCompletionForwarder(dialogViewModel),
                            coroutineScope,
                        )

                        createBottomAlertDialog(deviceViewContainer)

                    }
                    // If contentHolder is still null here, the state is dropped without any log.
                    contentHolder?.bindDevice(value)
                }
            }

            // Same create-once-then-rebind pattern as the single discovery branch. This container
            // gets a click adapter and a cancel reference, but no video listener and no scope.
            DialogMode.MULTIPLE_DEVICE_DISCOVERY -> {

                with(activity) {
                    if (null == bottomSheetDialog) {
                        val deviceViewContainer = MultipleDeviceViewContainer(
                            activity,
                            DialogClickAdapter(dialogViewModel),
                            DialogCancelReference(dialogViewModel),
                        )
                        createBottomAlertDialog(deviceViewContainer)
                    }

                    contentHolder?.bindDevice(value)
                }

            }

            DialogMode.SINGLE_DEVICE_CONFIRMED -> {

                // This one view data decides both the container class and the toast title below.
                val deviceViewData = DialogUiStateUtil.getViewData(value)
                // 创建区分不同设备类型和状态的视图
                val deviceViewContainer = createSingleDeviceView(deviceViewData)

                // A null container (unknown device type or unhandled dialog state) leaves the
                // current dialog untouched. Only createSingleDeviceView logs the reason.
                if (null != deviceViewContainer) {

                    val bottomDialog = activity.bottomSheetDialog

                    // No sheet yet: build it around the new container and bind the state right
                    // away.
                    if (null == bottomDialog) {

                        with(activity) {
                            createBottomAlertDialog(deviceViewContainer)
                            contentHolder?.bindDevice(value)
                        }

                    } else {
                        // 底部弹窗已关闭时仅用 toast 提示
                        if (!bottomDialog.isShowing) {
                            // Protocol and QR-code devices take the title from protocolDeviceViewData,
                            // and plugin devices from pluginViewData. A null title shows nothing.
                            when (deviceViewData.deviceType) {

                                DeviceType.PROTOCOL_DEVICE, DeviceType.QR_CODE_DEVICE -> {
                                    log("bottom dialog dismiss, show toast: ${deviceViewData.protocolDeviceViewData.dialogTitle}")
                                    showToast(deviceViewData.protocolDeviceViewData.dialogTitle)
                                }

                                DeviceType.PLUGIN_DEVICE -> {
                                    log("bottom dialog dismiss, show toast: ${deviceViewData.pluginViewData.dialogTitle}")
                                    showToast(deviceViewData.pluginViewData.dialogTitle)
                                }

                                else -> {
                                    UiLog.logWarnTagged("DialogActivity", "unknown device type, can not toast")
                                }

                            }

                        } else {
                            // The sheet is visible, so the content view is swapped in place
                            // instead of recreating the dialog.
                            log("replace dialog view")
                            // The old view is read before contentHolder is overwritten, because
                            // after that only the new container can be reached.
                            val oldContent = activity.contentHolder?.getView()
                            // 先设置新的 contentHolder
                            activity.contentHolder = deviceViewContainer
                            // The old view's parent is where the new view goes. If there was no
                            // old view or it was detached, only an error is logged, yet
                            // contentHolder already points at the new container.
                            val parent =
                                oldContent?.parent as? ViewGroup
                            if (parent != null) {
                                // 先移除已有的子View，再add新的contentview
                                val newContent =
                                    activity.contentHolder?.getView()
                                newContent?.let {

                                    // Fades the old view's information_level child from alpha 1 to
                                    // 0 over 340 ms along a PathInterpolator(0, 0, 0.2, 1) curve.
                                    // start() returns at once, so removeAllViews below follows
                                    // without waiting for the fade.
                                    oldContent?.findViewById<View>(R.id.information_level)?.let {
                                        ObjectAnimator.ofFloat(
                                            it,
                                            "alpha",
                                            1f,
                                            0f
                                        ).apply {
                                            duration = 340
                                            interpolator = PathInterpolator(
                                                0.0f,
                                                0.0f,
                                                0.2f,
                                                1.0f
                                            )

                                            start()
                                        }
                                    }

                                    // Every child of the parent is removed, not just the old view,
                                    // so the new content ends up as its only child.
                                    parent.removeAllViews()
                                    parent.addView(newContent)
                                }

                                // The bind runs even when newContent was null and the parent was
                                // left as it was.
                                activity.contentHolder?.bindDevice(value)
                            } else {
                                UiLog.logErrorTagged("DialogActivity", "replace view error, parent view is null")
                            }

                            val deviceContainer = activity.contentHolder
                            // The input-code container locks the activity to portrait only when
                            // FoldManager reports FOLD. In any other fold state the orientation is
                            // left alone, and nothing here resets it later.
                            if (deviceContainer is InputCodeViewContainer) {
                                log("deviceViewContainer is InputCodeViewContainer")
                                if (FoldManager.get(activity).stateLiveData.value != UIConfig.Status.FOLD) {
                                    log("getFoldState() != UIConfig.Status.FOLD")
                                } else {
                                    log("getFoldState() = UIConfig.Status.FOLD")
                                    activity.requestedOrientation =
                                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                }
                            }

                            val vm = activity.dialogViewModel
                            UiLog.logDebugTagged(
                                "DialogViewModel",
                                "isDialogDismiss: ${deviceViewData.protocolDeviceViewData.isDialogAutoDismiss}"
                            )
                            // The flag is read from protocolDeviceViewData whatever the device
                            // type. Only this replace path can start AutoCancelJob: a freshly
                            // created sheet or a toast never does. The job runs in the view
                            // model's scope, not in the collector's.
                            if (deviceViewData.protocolDeviceViewData.isDialogAutoDismiss) {
                                vm.viewModelScope.launch { AutoCancelJob(vm).run() }
                            }
                        }
                    }
                }

            }

            DialogMode.DIALOG_CANCEL -> {

                // Guards against finishing twice: a repeated cancel state is logged and dropped.
                if (activity.dismissed) {
                    UiLog.logInfoTagged("DialogActivity", "dialog already dismiss, not dismiss again")
                    return
                }
                DialogActivity.dismissDialogAndFinish(activity)
            }

            else -> {
                log("ignore display condition: ${value.condition}")
            }
        }

        // This block runs again for each non-cancel state, ignored conditions included, so every
        // emission with the flag set goes through the checks below again.
        if (value.condition != DialogMode.DIALOG_CANCEL) {
            var isNeedLocationAndWlanPermission = value.displayLocationAndWlanPermissionDialog
            // 如果此值设置为true, 则需要判断设置项值
            if (isNeedLocationAndWlanPermission) {
                // The preference is in device-protected storage, so it can be read before the user
                // unlocks. The checkbox listener below writes the same file and key.
                val pref =
                    activity.baseContext.createDeviceProtectedStorageContext()
                        .getSharedPreferences(
                            "oaf_config_status",
                            Context.MODE_PRIVATE,
                        )
                // wlan_remind defaults to false, so the prompt is shown until the user checks its
                // box.
                val wlanRemind = pref.getBoolean("wlan_remind", false)

                log("start display Dialog for permission ")

                // With wlan_remind true the prompt is skipped, and Wi-Fi and location are switched
                // on directly.
                if (wlanRemind) {
                    // 判断 WiFi 是否连接， 如果没有则需要打开
                    if (WifiExtension.isWifiConnected()) {

                        // 执行打开 网络 & 定位，然后不显示弹窗
                        WifiExtension.enableWifiAndLocation(activity.baseContext)

                        // When already connected, the view model is told at once and no receiver
                        // is registered.
                        activity.dialogViewModel.onWlanLocationConfirm()
                    } else {

                        // When not connected, a WifiStateReceiver is registered for
                        // WIFI_STATE_CHANGED_ACTION before Wi-Fi is enabled, so the change that
                        // the enable triggers reaches it. The activity keeps the receiver in
                        // wifiStateReceiver.
                        activity.wifiStateReceiver = WifiStateReceiver(activity)

                        val filter = IntentFilter()
                        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
                        activity.registerReceiver(
                            activity.wifiStateReceiver,
                            filter,
                            Context.RECEIVER_EXPORTED,
                        )

                        WifiExtension.enableWifiAndLocation(activity.baseContext)
                    }
                } else {
                    log("display Dialog for permission to enable wifi and location service.");
                    if (isNeedLocationAndWlanPermission) {
                        // The first view data's majorType picks the message: 5 gives the
                        // share-network text, and any other value gives the plain switch message.
                        // getViewDataAt(value, 0) needs at least one entry in the list.
                        val wlanTitle =
                            if (5 == DialogUiStateUtil.getViewDataAt(
                                    value,
                                    0
                                ).protocolDeviceViewData.majorType
                            ) {
                                activity.getString(R.string.oaf_share_network_location_wlan_switch)
                            } else {
                                activity.getString(R.string.oaf_location_wlan_switch_message)
                            }

                        // The bottom-styled alert is not cancelable, so back presses and outside
                        // touches do not close it.
                        val dialogBuilder = COUISecurityAlertDialogBuilder(
                            activity,
                            style.COUIAlertDialog_Bottom,
                        )
                        dialogBuilder.setCancelable(false)
                        dialogBuilder.k(activity.getString(R.string.oaf_location_wlan_title))
                        dialogBuilder.f(wlanTitle)
                        dialogBuilder.R_2 = true
                        dialogBuilder.S =
                            activity.getString(R.string.oaf_dialog_request_button_no_tip)
                        dialogBuilder.T = CompoundButton.OnCheckedChangeListener { v, chkd ->

                            val editor =
                                activity.baseContext.createDeviceProtectedStorageContext().getSharedPreferences(
                                    "oaf_config_status",
                                    Context.MODE_PRIVATE,
                                ).edit()
                            // Each toggle writes the checked value, so unchecking resets
                            // wlan_remind to false. apply() saves asynchronously.
                            editor.putBoolean("wlan_remind", chkd)
                            editor.apply()
                        }
                        dialogBuilder.h(
                            activity.getString(R.string.oaf_grant_permission_cancel),
                            activity.buttonListener
                        )
                        dialogBuilder.j(
                            activity.getString(R.string.oaf_location_wlan_switch_enable),
                            activity.configChangeListener
                        )
                        dialogBuilder.b = Gravity.CENTER
                        dialogBuilder.c = style.Animation_COUI_Dialog
                        // The shown dialog is stored on activity.alertDialog.
                        activity.alertDialog = dialogBuilder.show()
                    }
                }
            }
        }
    }

    /**
     * Picks a container class from the device type and dialog state, and returns null for unknown
     * types and unhandled states. For example, a plugin device with dialogState 3 gets a
     * DeviceConnectedViewContainer whose onCancel is the video completion listener. The three
     * listeners are built on every call, even when null is returned.
     */
    private fun createSingleDeviceView(deviceViewData: DeviceViewData): ViewContainer? {
        var viewContainer: ViewContainer? = null
        val deviceListener =
            DialogConfirmReference(activity.dialogViewModel)
        val deviceDismissListener =
            DialogDismissReference(activity.dialogViewModel)
        val videoCompletionListener =
            VideoCompletionReference(activity.dialogViewModel)

        when (deviceViewData.deviceType) {
            DeviceType.PROTOCOL_DEVICE, DeviceType.QR_CODE_DEVICE -> {
                viewContainer =
                    when (deviceViewData.protocolDeviceViewData.dialogState) {
                        DeviceConnectorDialogState.DEVICE_PAIR_PROCESS,
                        DeviceConnectorDialogState.DEVICE_AUTHENTICATION_PROCESS,
                            -> {
                            // Protocol devices get no video completion listener. Only plugin
                            // device containers receive one.
                            DeviceConnectingViewContainer(
                                activity,
                                confirmReference = deviceListener,
                                dismissCallback = deviceDismissListener,
                                onCancel = {},
                                scope = activity.coroutineScope,
                            )
                        }

                        // Authentication and authentication failure show the code-entry container,
                        // which takes no scope and no onCancel.
                        DeviceConnectorDialogState.DEVICE_AUTHENTICATION,
                        DeviceConnectorDialogState.DEVICE_AUTHENTICATION_FAILED,
                            -> {
                            InputCodeViewContainer(
                                activity,
                                confirmReference = deviceListener,
                                dismissReference = deviceDismissListener,
                            )
                        }

                        // All of these states share one container class. The exact state reaches
                        // it only later, through bindDevice.
                        DeviceConnectorDialogState.CONNECT_CONFIRM,
                        DeviceConnectorDialogState.DEVICE_PAIR_CONNECTED_SUCCESS,
                        DeviceConnectorDialogState.DEVICE_PAIR_CONNECTED_FAILED,
                        DeviceConnectorDialogState.DEVICE_AUTHENTICATION_LIMIT,
                        DeviceConnectorDialogState.DEVICE_AUTHENTICATION_TIME_OUT,
                        DeviceConnectorDialogState.DEVICE_RECONNECT_SUCCESS,
                        DeviceConnectorDialogState.DEVICE_RECONNECT_FAILED,
                        DeviceConnectorDialogState.DEVICE_DATA_CONNECTED_SUCCESS,
                        DeviceConnectorDialogState.DEVICE_DATA_CONNECTED_FAILED,
                            -> {
                            DeviceConnectedViewContainer(
                                activity,
                                confirmReference = deviceListener,
                                dismissCallback = deviceDismissListener,
                                onCancel = {},
                                scope = activity.coroutineScope,
                            )
                        }

                        else -> {
                            UiLog.logWarnTagged(
                                "ViewContainerFactory",
                                "ignore protocol device dialog state: ${deviceViewData.protocolDeviceViewData.dialogState}"
                            )

                            null
                        }
                    }
            }

            // The plugin dialogState is a plain Int: 1 gives the connecting container, 2 to 4 give
            // the connected one, and any other value gives null.
            DeviceType.PLUGIN_DEVICE -> {
                viewContainer =
                    when (deviceViewData.pluginViewData.dialogState) {
                        1 -> {
                            DeviceConnectingViewContainer(
                                activity,
                                confirmReference = deviceListener,
                                dismissCallback = deviceDismissListener,
                                onCancel = videoCompletionListener,
                                scope = activity.coroutineScope,
                            )
                        }

                        2, 3, 4 -> {
                            DeviceConnectedViewContainer(
                                activity,
                                confirmReference = deviceListener,
                                dismissCallback = deviceDismissListener,
                                onCancel = videoCompletionListener,
                                scope = activity.coroutineScope,
                            )
                        }

                        else -> {
                            UiLog.logWarnTagged(
                                "ViewContainerFactory",
                                "ignore plugin device dialog state: ${deviceViewData.pluginViewData.dialogState}"
                            )

                            null
                        }
                    }

            }

            else -> {
                // viewContainer stays null, so the caller keeps the current dialog.
                UiLog.logErrorTagged("ViewContainerFactory", "unknown device type, cannot show view")
            }
        }
        return viewContainer
    }

    /**
     * Shows a short toast on the activity. A null title shows nothing.
     */
    private fun showToast(data : String?) {
        if (data != null) {
            Toast.makeText(activity, data, Toast.LENGTH_SHORT).show()
        }

    }

    private fun log(message: String) {
        UiLog.logDebugTagged("DialogActivity", message)
    }
}
