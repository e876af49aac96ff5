/*
 * Holds the discovery dialog's UI state in LiveData and connects it to two binder peers: a
 * device-side IDialogToDeviceCallback and a plugin-side IDialogEventCallback. bindCallbacks wires
 * both and registers innerCallback with the device side, which then pushes add, update, cancel and
 * close events into uiState from binder threads. The activity drives the other direction through
 * activityCallback, confirmDevice, confirmPlugin and finishConnection, and these only log and
 * return until the matching callback is bound. Every state change goes through postUiState, while
 * copies share the same viewDataList, which is mutated in place under the view model's monitor.
 */
package com.heytap.accessory.discovery.dialog.viewmodel

import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.heytap.accessory.IDialogToDeviceCallback
import com.heytap.accessory.IFPInnerCallback
import com.heytap.accessory.R
import com.heytap.accessory.discovery.dialog.DialogActivity
import com.heytap.accessory.discovery.dialog.controller.BaseViewDataEvent
import com.heytap.accessory.fastpaircore.sdk.seeker.config.ProductAppInfo
import com.heytap.accessory.fastpaircore.sdk.seeker.controller.BaseViewData
import com.heytap.accessory.fastpaircore.sdk.seeker.controller.PluginViewData
import com.heytap.accessory.fastpaircore.seeker.controller.DialogViewData
import com.heytap.accessory.plugin.discovery.IDialogEventCallback
import analytics.Analytics
import devicestate.DeviceDiscoveryType
import dialogstate.DialogUiMode
import dialogstate.DialogUiState
import dispatch.OtherAppSender
import dispatch.PairStatsReporter
import extra.DeviceExtra
import applog.AppLog
import util.AppContext
import codec.Base64Codec
import util.ByteArrayUtils

class DialogViewModel : ViewModel() {
    /**
     * Volatile because binder threads write it (updateDevice) while addDevice and cancelDevice
     * read it. It starts true, where addDevice appends entries in multiple-device mode;
     * updateDevice and showConnectType set it false, which caps the list at one entry.
     */
    @Volatile
    private var singleDevice: Boolean = true

    /**
     * Device callbacks
     */
    var deviceCallback: IDialogToDeviceCallback? = null
        /**
         * Assigned only in bindDeviceCallback, so confirmDevice and finishConnection stay no-ops
         * until bindCallbacks has received a device binder.
         */
        private set

    /**
     * Plugin callbacks
     */
    var pluginCallback: IDialogEventCallback? = null
        private set

    var extraInfo: DeviceExtra? = null

    /**
     * UI State
     */
    val uiState = MutableLiveData(DialogUiState())

    /**
     * Start time
     */
    private var startTime: Long = 0

    /**
     * Set true only when cancelDevice closes the dialog because its last device stopped
     * advertising. It is later passed to requestConfirm and stops onViewDataReady from sending the
     * left-button intent.
     */
    private var dismissRequested: Boolean = false

    /**
     * Continue callback from activity
     */
    val activityCallback: DialogActivity.ContinueCallback = object : DialogActivity.ContinueCallback {
        // Resolves position against the current list: a PluginViewData goes to confirmPlugin and a
        // DialogViewData goes to confirmDevice, with message used as the pin. Other subtypes are
        // ignored.
        override fun onError(position: Int, message: String?) {
            AppLog.i(TAG, "onContinue")
            val currentState = uiState.value
            val dataList: List<BaseViewData>? = currentState?.viewDataList
            if (dataList == null) {
                AppLog.i(TAG, "onContinue dialogUiState.value == null")
                return
            }
            // With two entries, position 2 gives 2 > 1, so nothing is confirmed.
            if (position > dataList.size - 1) {
                AppLog.i(TAG, "onContinue position is out of bounds")
                return
            }
            val viewData = dataList[position]
            when (viewData) {
                is PluginViewData -> {
                    confirmPlugin()
                }
                is DialogViewData -> {
                    confirmDevice(viewData, message)
                }
            }
        }

        // Unless the dialog was dismissed by cancellation, this forwards the left-button app info
        // as a non-OK operation. It then closes the dialog in every case, so sendToOtherApp and
        // this line may both post DIALOG_CANCEL.
        override fun onViewDataReady(viewData: BaseViewData?) {
            if (!dismissRequested) {
                if (viewData is DialogViewData) {
                    sendToOtherApp(
                        viewData.leftButtonAppInfo,
                        viewData.extras,
                        isOkOperate = false
                    )
                }
            }
            val last = uiState.value
            last?.apply {
                postUiState(copy(uiMode = DialogUiMode.DIALOG_CANCEL))
            }
        }

        override fun onVideoCompletion() {
            AppLog.d(TAG, "onVideoCompletion")
            pluginCallback?.onVideoCompletion()
        }
    }

    /**
     * Fills a title only when it is empty, mutating the view data in place before updateDevice
     * posts it. Titles that are already set are never overwritten.
     */
    private fun fillDefaultMessage(baseViewData: BaseViewData?) {
        if (baseViewData !is DialogViewData) {
            return
        }
        val dialogViewData = baseViewData as DialogViewData
        val state = dialogViewData.connectState
        if (state == DeviceDiscoveryType.DEVICE_PAIR_PROCESS && TextUtils.isEmpty(dialogViewData.title)) {
            dialogViewData.title = AppContext.context.getString(R.string.dialog_dev_pairing)
        }
        // The paired-success title is used only when the priority carries the auth bit tested by
        // isAuthFlagSet.
        if (state == DeviceDiscoveryType.DEVICE_PAIR_CONNECTED_SUCCESS && TextUtils.isEmpty(
                dialogViewData.title
            ) && isAuthFlagSet(dialogViewData)
        ) {
            dialogViewData.title = AppContext.context.getString(R.string.dialog_dev_paired_success)
        }
        if (state == DeviceDiscoveryType.DEVICE_AUTHENTICATION_LIMIT && TextUtils.isEmpty(
                dialogViewData.title
            )
        ) {
            dialogViewData.title = AppContext.context.getString(R.string.error_authentication)
        }
    }

    /**
     * Closes the dialog before forwarding the app info and bundle to OtherAppSender. A null app
     * info posts nothing and sends nothing.
     */
    private fun sendToOtherApp(productAppInfo: ProductAppInfo?, bundle: Bundle?, isOkOperate: Boolean) {
        if (productAppInfo != null) {
            AppLog.d(TAG, "send to other app info : $productAppInfo")
            val currentState = uiState.value
            if (currentState != null) {
                val newState = currentState.copy(uiMode = DialogUiMode.DIALOG_CANCEL)
                postUiState(newState)
            }
            OtherAppSender().send(productAppInfo, bundle, isOkOperate)
        } else {
            AppLog.i(TAG, "no need to send to other app: productAppInfo is null")
        }
    }

    /**
     * Dialog callback
     */
    private var innerCallback: IFPInnerCallback = object : IFPInnerCallback.Stub() {
        // innerCallback is registered with the device side in bindDeviceCallback, and its methods
        // run on binder threads. That is why state goes through postValue and why list edits take
        // the view model's monitor.
        @Throws(RemoteException::class)
        override fun closePanel() {
            AppLog.d(TAG, "closePanel")
            val last = uiState.value
            last?.apply {
                postUiState(copy(uiMode = DialogUiMode.DIALOG_CANCEL))
            }
        }

        // Adding goes through addDevice, so duplicates and the single/multiple mode rules apply. A
        // plugin entry also rebinds pluginCallback from the event extras.
        @Throws(RemoteException::class)
        override fun addDiscoveryDevice(event: BaseViewDataEvent) {
            AppLog.d(TAG, "addDiscoveryDevice")
            val viewData: BaseViewData = event.viewData
            addDevice(viewData)
            if (viewData is PluginViewData) {
                bindPluginCallback(event.extras)
            }
        }

        // Switches to single-device mode and replaces the whole list with this one entry in
        // SINGLE_DEVICE_CONFIRMED mode with autoConfirm off. A null viewData closes the dialog
        // instead, though a plugin binding would already have been attempted.
        @Throws(RemoteException::class)
        override fun updateDevice(event: BaseViewDataEvent) {
            AppLog.d(TAG, "updateDevice")
            setSingleDevice(false)
            val viewData: BaseViewData? = event.viewData
            fillDefaultMessage(viewData) // Some states get a default title
            if (viewData is PluginViewData) {
                bindPluginCallback(event.extras)
            }
            if (viewData == null) {
                val last = uiState.value
                last?.apply {
                    postUiState(copy(uiMode = DialogUiMode.DIALOG_CANCEL))
                }
                return
            }
            // This takes the same monitor as the @Synchronized addDevice and the block in
            // cancelDevice, so clear-then-add cannot interleave with them.
            synchronized(this@DialogViewModel) {
                val last = uiState.value
                last?.apply {
                    viewDataList.clear()
                    viewDataList.add(viewData)
                    postUiState(
                        copy(
                            viewDataList = viewDataList,
                            autoConfirm = false,
                            uiMode = DialogUiMode.SINGLE_DEVICE_CONFIRMED,
                        )
                    )
                }
            }
        }

        /**
         * Cancel device by event
         *
         * @param event discovery event
         */
        @Throws(RemoteException::class)
        override fun cancelDevice(event: BaseViewDataEvent) {
            // Devices are matched by the byte content of iconBytes, compared with
            // ByteArrayUtils.isEqual. The Base64 form is only logged.
            AppLog.d(TAG, "cancel device id: " + event.viewData.iconBytes)
            val rdi = event.viewData.iconBytes
            if (rdi == null) {
                AppLog.w(TAG, "rdi is null,can not cancel device")
                return
            }
            AppLog.i(TAG, "cancelDevice, receive rdi: " + Base64Codec.encode(rdi))
            synchronized(this@DialogViewModel) {
            val state = uiState.value ?: return
            val dataList = state.viewDataList ?: return
            val dataSize = dataList.size
            var hasCancel = false
            var cancelIndex = 0
            // While scanning, a DialogViewData that is no longer in DEVICE_DISCOVERY aborts the
            // whole cancel. For example, with [A discovering, B pairing] and rdi matching B, i=0
            // does not match and i=1 hits B's pairing state, so the method returns and nothing is
            // removed.
            if (singleDevice) {
                var i = 0
                while (i < dataSize) {
                    val viewData = dataList[i]
                    if (viewData is DialogViewData) {
                        val connectState = viewData.connectState
                        if (connectState !== DeviceDiscoveryType.DEVICE_DISCOVERY) {
                            AppLog.i(TAG, "ignore cancel advertise")
                            return
                        }
                    }
                    hasCancel = ByteArrayUtils.isEqual(rdi, viewData.iconBytes)
                    if (hasCancel) {
                        AppLog.i(TAG, "cancelDevice, found rdi")
                        cancelIndex = i
                        break
                    }
                    i++
                }
            } else {
                // In single-device mode only the first entry is checked, and it can match only if
                // it is a DialogViewData still in discovery.
                val viewData = dataList[0]
                if (viewData is DialogViewData) {
                    val connectState = viewData.connectState
                    if (connectState === DeviceDiscoveryType.DEVICE_DISCOVERY) {
                        hasCancel = ByteArrayUtils.isEqual(rdi, viewData.iconBytes)
                    }
                }
            }
            if (!hasCancel) {
                AppLog.i(TAG, "cancelDevice, not found rdi")
                return
            }

            //Only one device , just close
            if (dataSize == 1) {
                // When the matched entry is the only one, the dialog is closed instead of being
                // left empty, and dismissRequested records why.
                AppLog.d(TAG, "close dialog for cancel advertise")
                state.apply {
                    postUiState(copy(uiMode = DialogUiMode.DIALOG_CANCEL))
                }
                dismissRequested = true
                return
            }

            //Remove from list
            dataList.removeAt(cancelIndex)
            // The entry is removed from the shared list in place, then a copy is posted so
            // observers are notified.
            state.apply {
                postUiState(copy(viewDataList = dataList))
            }
            }
        }
    }

    /**
     * Duplicates are detected by equal subtitle, so two entries whose subtitles are both null also
     * count as duplicates.
     */
    private fun containsTag(dataList: ArrayList<BaseViewData>?, viewData: BaseViewData): Boolean {
        if (dataList == null) {
            return false
        }
        for (viewData1 in dataList) {
            if (viewData1.subtitle == viewData.subtitle) {
                AppLog.i(TAG, "TAG: $viewData.mTag is exist, ignore")
                return true
            }
        }
        return false
    }

    /**
     * The binder is wrapped and innerCallback registered so the device can push events. If
     * registration throws RemoteException, it is only logged and deviceCallback stays set.
     */
    private fun bindDeviceCallback(deviceIcb: IBinder?) {
        if (deviceIcb == null) {
            return
        }
        deviceCallback = IDialogToDeviceCallback.Stub.asInterface(deviceIcb)
        if (deviceCallback != null) {
            try {
                deviceCallback?.registerCallback(innerCallback)
            } catch (e: RemoteException) {
                AppLog.e(TAG, e)
            }
        }
    }

    /**
     * A missing bundle or missing "dialog_callback" binder leaves any earlier pluginCallback
     * unchanged.
     */
    fun bindPluginCallback(extra: Bundle?) {
        if (extra == null) {
            return
        }

        //plugin callback
        val iBinder = extra.getBinder("dialog_callback")
        if (iBinder == null) {
            return
        }
        pluginCallback = IDialogEventCallback.Stub.asInterface(iBinder)
    }

    /**
     * Add a device
     *
     * @param viewData device view data
     */
    @Synchronized
    fun addDevice(viewData: BaseViewData) {
        // This returns without posting when there is no state yet. @Synchronized shares the view
        // model's monitor with updateDevice and cancelDevice.
        val state = uiState.value
        val dataList = state?.viewDataList ?: return
        if (containsTag(dataList, viewData)) {
            return
        }
        // With singleDevice false, a device is added only to an empty list. If one entry is
        // present, the size is 1 >= 1 and the call returns.
        if (!singleDevice) {
            val lastState = uiState.value ?: return
            if (lastState.viewDataList.size >= 1) {
                AppLog.d(TAG, "single device dialog, no need to add device.")
                return
            }
            dataList.add(viewData)
            lastState.apply {
                postUiState(
                    copy(
                        viewDataList = dataList,
                        uiMode = DialogUiMode.SINGLE_DEVICE_DISCOVERY,
                    )
                )
            }
        } else {
           // With singleDevice true, every new subtitle is appended, and the mode is
           // MULTIPLE_DEVICE_DISCOVERY even for the first device.
           state.apply {
                dataList.add(viewData)
                postUiState(
                    copy(
                        viewDataList = dataList,
                        uiMode = DialogUiMode.MULTIPLE_DEVICE_DISCOVERY,
                    )
                )
            }
        }
    }

    /**
     * This is a bit test: priority 0x13 and 0x10 gives 0x10, so it returns true, while 0x03
     * returns false.
     */
    private fun isAuthFlagSet(baseViewData: BaseViewData): Boolean {
        return baseViewData.priority and BASE_PRIORITY_AUTH_FLAG != 0
    }

    /**
     * The right-button app info is forwarded unless the component was auto-started, and
     * isOkOperate is true when the device is past discovery. Terminal states just close the
     * dialog. Otherwise checkDevicePermission runs, and a result of 2 narrows the list to this
     * entry with autoConfirm on; any other result leaves the state unchanged.
     */
    fun confirmDevice(viewData: DialogViewData, pin: String?) {
        if (deviceCallback == null) {
            AppLog.w(TAG, "mIDialogEventInnerCallbackImpl = null")
            return
        }
        val discovering = viewData.connectState === DeviceDiscoveryType.DEVICE_DISCOVERY
        if (viewData.isAutoStartComponent) {
            AppLog.d(TAG, "already auto start component before")
        } else {
            sendToOtherApp(viewData.rightButtonAppInfo, viewData.extras, !discovering)
        }
        AppLog.d(TAG, "current state: " + viewData.connectState)
        // These connected, failed and limit states end the dialog without consulting the device
        // callback.
        when (viewData.connectState) {
            DeviceDiscoveryType.DEVICE_PAIR_CONNECTED_FAILED,
            DeviceDiscoveryType.DEVICE_PAIR_CONNECTED_SUCCESS,
            DeviceDiscoveryType.DEVICE_AUTHENTICATION_LIMIT,
            DeviceDiscoveryType.DEVICE_DATA_CONNECTED_SUCCESS,
            DeviceDiscoveryType.DEVICE_DATA_CONNECTED_FAILED -> {
                val currentState = uiState.value
                currentState?.apply {
                    //Need to close
                    postUiState(copy(uiMode = DialogUiMode.DIALOG_CANCEL))
                }
                return
            }
            else -> {
            }
        }
        try {
            val checkResult = deviceCallback?.checkDevicePermission(pin, viewData.subtitle)
            AppLog.d(TAG, "onDialogOk PermissionDialog " + checkResult + " Build.VERSION:" + Build.VERSION.SDK_INT)
            if (checkResult != null && checkResult == 2) {
                val currentState = uiState.value
                currentState?.apply {
                    viewDataList.clear()
                    viewDataList.add(viewData)
                    postUiState(
                        copy(
                            viewDataList = viewDataList,
                            autoConfirm = true,
                            uiMode = DialogUiMode.SINGLE_DEVICE_CONFIRMED,
                        )
                    )
                }
            }
        } catch (e: RemoteException) {
            AppLog.w(TAG, "onDialogOk catch RemoteException")
            AppLog.e(TAG, e)
        }
    }

    /**
     * Forwards the OK press to the plugin. A RemoteException is logged and leaves the state
     * unchanged.
     */
    fun confirmPlugin() {
        if (pluginCallback == null) {
            AppLog.w(TAG, "mPluginCallback = null")
            return
        }
        try {
            pluginCallback?.onDialogOk()
        } catch (e: RemoteException) {
            AppLog.w(TAG, "plugin callback RemoteException")
            AppLog.e(TAG, e)
        }
    }

    fun setSingleDevice(single: Boolean) {
        singleDevice = single
    }

    /**
     * Posts an equal copy of the current state, which makes observers receive the same content
     * again.
     */
    fun resetDialog() {
        val lastState = uiState.value ?: return
        lastState.apply {
            postUiState(copy())
        }
    }

    /**
     * postValue applies the value later on the main thread. Reads of uiState.value right after a
     * post still see the old state, and when several posts happen before dispatch, only the last
     * one is delivered.
     */
    private fun postUiState(message : DialogUiState){
        uiState.postValue(message)
    }

    /**
     * Reports the dialog result to the device and records statistics
     */
    fun finishConnection() {
        // Uses the first list entry for the confirm request, the stats report and the duration. If
        // deviceCallback is null, the stats and duration are not reported either.
        val state = uiState.value ?: return
        val viewData = state.viewDataList?.get(0)!!
        if (deviceCallback == null) {
            AppLog.w(TAG, "mIDialogEventInnerCallbackImpl = null")
            return
        }
        try {
            deviceCallback?.requestConfirm(dismissRequested, viewData.subtitle)
        } catch (e: RemoteException) {
            AppLog.w(TAG, "onDialogOk catch RemoteException")
            AppLog.e(TAG, e)
        }
        PairStatsReporter.report(viewData)
        // Measured from setStartTime; for example, startTime 1000 and a current time of 4500 give
        // 3500 ms.
        val duration = System.currentTimeMillis() - startTime
        Analytics.reportDialogDuration(AppContext.context, duration, viewData.headline)
    }

    /**
     * Show the connection type prompt
     */
    fun showConnectType() {
        // Builds a fresh type-4 entry with the reject label and replaces the list with it. The
        // title depends on whether the first entry's priority equals the BLE constant exactly, so
        // 0x10 gives the BLE title and 0x11 gives the other one.
        val currentUiState = uiState.value ?: return
        setSingleDevice(false)
        val viewData = DialogViewData()
        viewData.subtitle = null
        viewData.type = 4
        viewData.rightButtonAction = AppContext.context.getString(R.string.dialog_permission_reject)
        val firstViewData = currentUiState.viewDataList?.get(0)
        val priority = firstViewData!!.priority
        AppLog.d(TAG, "connect type: $priority")
        if (priority == BASE_PRIORITY_CONNECT_METHOD_BLE) {
            viewData.setTitle(AppContext.context.getString(R.string.dialog_ble_title))
        } else {
            viewData.setTitle(AppContext.context.getString(R.string.dialog_blue_title))
        }
        val currentState = uiState.value
        currentState?.apply {
            viewDataList.clear()
            viewDataList.add(viewData)
            postUiState(
                copy(
                    viewDataList = viewDataList,
                    uiMode = DialogUiMode.SINGLE_DEVICE_CONFIRMED,
                    autoConfirm = false,
                )
            )
        }
    }

    /**
     * Both binders come from the same bundle: "device_binder_callback" for the device side and
     * "dialog_callback" for the plugin. Call this before any confirm or finish call.
     */
    fun bindCallbacks(extra: Bundle) {
        extra.apply {
            bindDeviceCallback(getBinder("device_binder_callback"))
            bindPluginCallback(this)
        }
    }

    fun setStartTime(startTime: Long) {
        this.startTime = startTime
    }

    /**
     * Acts as a continue press on the first entry with no pin, going through the same path as
     * onError.
     */
    fun performContinue() {
        activityCallback.onError(0, null)
    }

    companion object {
        private const val TAG = "DialogViewModel"
        /**
         * Both masks share the value 0x10. The auth flag is tested bitwise, while the BLE connect
         * method is compared by equality in showConnectType.
         */
        const val BASE_PRIORITY_AUTH_FLAG: Int = 0x10
        const val BASE_PRIORITY_CONNECT_METHOD_BLE: Int = 0x10
    }
}
