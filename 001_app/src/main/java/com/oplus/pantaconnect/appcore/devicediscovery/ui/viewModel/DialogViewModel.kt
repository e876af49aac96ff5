/*
 * Drives a device-discovery dialog from IPC requests and user clicks. ipcProcessor turns a request
 * name and option Bundle into a call to showDialog, hideDevice or cancelDialog, then packs the
 * DialogResult into a reply Bundle. Those methods rebuild the device list and publish a new
 * DialogUiState through _uiState, which observers read through uiState. The click handlers read a
 * device by its index in that list and report statistics using start times that showDialog stored
 * in deviceTimestamps. They then send a serialized DeviceAuthInfo back through notifyClient on the
 * private scope. onCleared unregisters the processor, drops both IPC references and cancels that
 * scope.
 */
package com.oplus.pantaconnect.appcore.devicediscovery.ui.viewModel

import android.content.Context
import android.location.LocationManager
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import util.AddressFormatter
import app.device5.DeviceAuthInfo
import app.device5.DeviceInfo2
import app.device5.DeviceInfo2.DeviceType2 as DeviceType
import app.device5.ProtocolDeviceViewData.DialogState
import app.device5.RdiMessage
import app.device6.DeviceViewDataParser
import app.device6.ResponseParser
import app.device6.TaskForwardUtils
import app.di3.ServiceContainer
import app.dialog2.DisplayToastJob
import app.dialog2.RequestClientJob
import app.hex.isEmpty
import app.statistics2.DialogStatistics
import app.statistics2.StatisticsData
import app.wifi.WifiExtension.isWifiConnected
import app.wifi.WifiExtension.isWifiEnabled
import com.google.protobuf.InvalidProtocolBufferException
import com.oplus.pantaconnect.appcore.dialog.IInnerIpcInterface
import com.oplus.pantaconnect.appcore.ipc.IpcInterface
import di.definition.DefinitionException
import discoverydata.DialogResult
import discoverydata.DialogResult.ErrorDialogResult
import discoverydata.DialogResult.SuccessDialogResult
import encoding.ByteCodec
import ipc2.InterProcessorPool
import ipc2.NotifyDialogProcessor
import ipc2.ResponseBundler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import log2.UiLog
import ui.dialog.DialogMode
import ui.dialog.DialogUiState
import ui.dialog.DialogUiStateException
import ui.dialog.getViewData as firstViewData
import ui.dialog.getViewDataAt as viewDataAt

/**
 * Title: DialogViewModel
 * <p>
 * Description: 设备发现对话框ViewModel
 * </p>
 */
class DialogViewModel : ViewModel() {

    var dialogFlag: Boolean = false
    /**
     * This reference and innerIpcInterface are reset to null in onCleared, so the ViewModel stops
     * holding them once it is cleared.
     */
    var ipcInterface: IpcInterface? = null
    var innerIpcInterface: IInnerIpcInterface? = null

    /**
     * Starts true, so discovery-state protocol devices pile up in a multi-device list.
     * onConfirmClick sets it to false and nothing shown sets it back, so later discovery requests
     * build single-device dialogs. The flag is volatile because it is written by the click handler
     * and read inside showDialog's launched coroutine.
     */
    @Volatile
    var multipleDeviceMode = true

    // 用于记录当前设备对话框展示的时间，key为对话框对应的设备modelId
    val deviceTimestamps: HashMap<String, StatisticsData> = HashMap()

    /**
     * This scope is separate from viewModelScope. Its SupervisorJob keeps one failed client
     * request from cancelling the others, and the Default dispatcher keeps request work off the
     * main thread. notifyClient launches on it and onCleared cancels it.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * 服务类所在进程的IPC交互的输入输出请求处理器
     */
    val ipcProcessor = NotifyDialogProcessor { params_, data, opts, callback_ ->
        UiLog.logDebugTagged(TAG, "dialog process params: $params_")
        // Successes carry code 0. An unknown request name gives an ErrorDialogResult with code 2,
        // the same code this class returns for bad client data.
        val result: DialogResult = when (params_) {
            "show_dialog" -> showDialog(opts ?: Bundle())
            "hide_device" -> hideDevice(opts ?: Bundle())
            "hide_all" -> {
                opts ?: Bundle()
                // "hide_all" closes the whole dialog whatever the options hold and always reports
                // success.
                cancelDialog()
                SuccessDialogResult(0)
            }
            else -> {
                UiLog.logWarningTagged(TAG, "process not match params")
                ErrorDialogResult(
                    "UI IPC request param not match",
                    2
                )
            }
        }
        // The DialogResult is converted to a Bundle so it can travel back over IPC as the reply.
        ResponseBundler.toBundle(result)
    }

    /**
     * All writes go through updateState. showDialog and hideDevice lock on this object around
     * their read-copy-replace of the device list.
     */
    val _uiState = MutableStateFlow(value = DialogUiState())
    val uiState = _uiState.asStateFlow()

    /**
     * 取消对话框
     */
    fun cancelDialog() {
        // Only the mode changes to DIALOG_CANCEL. The device list and other flags are kept, which
        // onCancelClick relies on when it reads the list after calling this.
        updateState(
            state = uiState.value.copy(
                condition = DialogMode.DIALOG_CANCEL
            )
        )
    }

    /**
     * A missing "base_view_data" key or a proto that fails to parse returns an error at once.
     * Otherwise success is returned before the list is updated, because that happens later in a
     * coroutine. Success therefore does not mean the device will be shown, since it may still be
     * dropped as a duplicate.
     */
    fun showDialog(intent: Bundle): DialogResult {
        val baseViewData: DeviceInfo2? = intent.getByteArray("base_view_data")?.let { bytes ->
            try {
                // A parse failure is logged and mapped to null, so it takes the same error path as
                // an absent key.
                DeviceViewDataParser.instance(bytes)
            } catch (e: InvalidProtocolBufferException) {
                UiLog.logExceptionTagged("ProtoParserUtil", e)
                null
            }
        }

        if (baseViewData == null) {
            UiLog.logWarningTagged(TAG, "proto byte array invalid")
            return ErrorDialogResult(
                "client data invalid",
                2
            )
        }
        // The list edit runs in viewModelScope, under the _uiState lock so it cannot interleave
        // with hideDevice's edit.
        viewModelScope.launch {
            synchronized(_uiState) {
            UiLog.logDebugTagged(
                TAG,
                "show dialog, tag: ${AddressFormatter.format(baseViewData.bleTag)}, type:${baseViewData.deviceType}"
            )

            // The edit works on a copy, so the list inside the currently published state is never
            // mutated; a new DialogUiState is built from the copy.
            val deviceList = ArrayList(uiState.value.viewDataList)
            // 做防重处理，未知类型的设备同样被过滤
            val alreadyExists = when (baseViewData.deviceType) {
                // Only discovery-stage entries are checked for duplicates by bleTag: plugin state
                // 0, or DEVICE_DISCOVERY for QR-code and protocol devices. Later-stage requests
                // always pass so they can replace the list. Any other device type counts as
                // existing and is dropped.
                DeviceType.PLUGIN_DEVICE ->
                    baseViewData.pluginViewData.dialogState == 0 &&
                            deviceList.any {
                                it.bleTag == baseViewData.bleTag
                            }
                DeviceType.QR_CODE_DEVICE, DeviceType.PROTOCOL_DEVICE ->
                    baseViewData.protocolDeviceViewData.dialogState == DialogState.DEVICE_DISCOVERY &&
                            deviceList.any {
                                it.bleTag == baseViewData.bleTag
                            }
                else -> true
            }

            // return@launch only leaves the coroutine; the caller has already received
            // SuccessDialogResult.
            if (alreadyExists) {
                UiLog.logDebugTagged(TAG, "filter ${baseViewData.bleTag} for already existing")
                return@launch
            }

            UiLog.logDebugTagged(TAG, "calculate condition device type: ${baseViewData.deviceType}")
            // Example: a protocol device in DEVICE_DISCOVERY gives MULTIPLE_DEVICE_DISCOVERY while
            // multipleDeviceMode is true, and SINGLE_DEVICE_DISCOVERY after a confirm click
            // cleared it. A plugin in state 1 to 4 gives SINGLE_DEVICE_CONFIRMED, and any other
            // plugin state cancels the dialog.
            val modeCondition: DialogMode = when (baseViewData.deviceType) {
                DeviceType.PLUGIN_DEVICE -> {
                    UiLog.logDebugTagged(TAG, "calculate condition state: ${baseViewData.pluginViewData.dialogState}")
                    when (baseViewData.pluginViewData.dialogState) {
                        0 -> DialogMode.MULTIPLE_DEVICE_DISCOVERY
                        1, 2, 3, 4 -> DialogMode.SINGLE_DEVICE_CONFIRMED
                        else -> {
                            UiLog.logWarningTagged(TAG, "unknown plugin dialog state")
                            DialogMode.DIALOG_CANCEL
                        }
                    }
                }
                DeviceType.QR_CODE_DEVICE, DeviceType.PROTOCOL_DEVICE -> {
                    UiLog.logDebugTagged(TAG, "calculate condition state: ${baseViewData.protocolDeviceViewData.dialogState}")
                    when (baseViewData.protocolDeviceViewData.dialogState) {
                        DialogState.DEVICE_DISCOVERY -> {
                            if (multipleDeviceMode) {
                                DialogMode.MULTIPLE_DEVICE_DISCOVERY
                            } else {
                                DialogMode.SINGLE_DEVICE_DISCOVERY
                            }
                        }
                        else -> DialogMode.SINGLE_DEVICE_CONFIRMED
                    }
                }
                else -> DialogMode.SINGLE_DEVICE_CONFIRMED
            }
            // With a list [A] and a new device B, the modes give these results. Multiple gives [A,
            // B]. Single discovery keeps [A] and drops B, though the mode is still published.
            // Confirmed gives [B]. DIALOG_CANCEL leaves the list as it was.
            when (modeCondition) {
                DialogMode.MULTIPLE_DEVICE_DISCOVERY -> {
                    deviceList.add(baseViewData)
                }
                DialogMode.SINGLE_DEVICE_DISCOVERY -> {
                    if (deviceList.size < 1) {
                        deviceList.add(baseViewData)
                        UiLog.logDebugTagged(TAG, "single device dialog, add device")
                    }
                }
                DialogMode.SINGLE_DEVICE_CONFIRMED -> {
                    deviceList.clear()
                    deviceList.add(baseViewData)
                }
                else -> {
                }
            }

            // 发现对话框记录时间用于埋点
            deviceTimestamps.putIfAbsent(
                baseViewData.protocolDeviceViewData.modelId,
                StatisticsData(
                    startTime = System.currentTimeMillis(),
                    modelId = baseViewData.protocolDeviceViewData.modelId,
                    showFrom = "0"
                )
            )
            // The putIfAbsent above keeps the first show time per modelId, so repeated shows don't
            // reset the start used for cost-time statistics. The new state replaces the old one
            // wholesale, so flags set earlier by copy calls go back to the values passed here.
            updateState(DialogUiState(modeCondition, deviceList, false))
            }
        }
        return SuccessDialogResult(0)
    }

    /**
     * Hides one device, identified by the RdiMessage carried under the "device_rdi" key; a missing
     * or unparsable payload returns error code 2.
     */
    fun hideDevice(intent: Bundle): DialogResult {
        val deviceData: RdiMessage? = intent.getByteArray("device_rdi")?.let { bytes ->
            try {
                ResponseParser.instance(bytes)
            } catch (e: InvalidProtocolBufferException) {
                UiLog.logExceptionTagged("ProtoParserUtil", e)
                null
            }
        }
        if (deviceData != null) {
            UiLog.logDebugTagged(TAG, "hide device data, rdi: ${deviceData.rdi}")
            // Empty rdi bytes cannot identify a device, so the request is rejected before any
            // state is touched.
            val rdiData = deviceData.rdi.toByteArray()
            if (rdiData.isEmpty()) {
                UiLog.logDebugTagged(TAG, "rdi is null or empty, can not cancel device")
                return ErrorDialogResult(
                    "client data invalid",
                    2
                )
            }
            // 查看状态中是否存在该设备（可能已经被取消）
            synchronized(_uiState) {
            val originState = _uiState
            val originList: ArrayList<DeviceInfo2> =
                ArrayList(originState.value.viewDataList)
            // The bytes are hex-encoded so they can be compared with the string rdi held in each
            // entry. Only DEVICE_DISCOVERY entries can match, so later-stage devices are never
            // hidden here.
            val rdiStr: String = ByteCodec.encodeHex(rdiData)
            val index = originList.indexOfFirst {
                it.protocolDeviceViewData.dialogState == DialogState.DEVICE_DISCOVERY &&
                        rdiStr == it.protocolDeviceViewData.rdi
            }
            if (index >= 0) {
                UiLog.logDebugTagged(TAG, "cancelDevice, found rdi")
                // Hiding the last device keeps it in the list and switches to DIALOG_CANCEL, so
                // the dialog closes with its content intact. Example: hiding A from [A] gives [A]
                // in cancel mode; hiding A from [A, B] gives [B] with the mode unchanged.
                if (originList.size == 1) {
                    updateState(
                        state = originState.value.copy(
                            condition = DialogMode.DIALOG_CANCEL,
                            viewDataList = originList
                        )
                    )
                } else {
                    originList.removeAt(index)
                    updateState(
                        state = originState.value.copy(
                            viewDataList = originList
                        )
                    )
                }
            } else {
                // No match means the device was already removed or is not in discovery; returning
                // inside synchronized releases the lock.
                UiLog.logDebugTagged(TAG, "cancelDevice, not found rdi")
                return ErrorDialogResult(
                    "client data invalid",
                    2
                )
            }
            }
            return SuccessDialogResult(0)
        } else {
            UiLog.logWarningTagged(TAG, "proto byte array invalid")
            return ErrorDialogResult(
                "client data invalid",
                2
            )
        }
    }

    /**
     * 弹窗选择确认按钮的点击事件
     *
     * @param index 点击对话框所在位置索引
     * @param authCode 点击对话框所输入的配对码
     */
    fun onConfirmClick(index: Int, authCode: String) {
        // Steps run in this order: statistics, leaving multi-device mode, possibly closing the
        // dialog, the Wi-Fi and location gate, then either forwarding to another app or notifying
        // the client.
        UiLog.logDebugTagged(TAG, "click device dialog confirm, position: $index")

        // discovery_button_event & continue_button_click_cost_time 埋点
        val devInfo = uiState.value.viewDataAt(index)
        // Statistics are reported only if showDialog recorded a start for this modelId. The cost
        // is the click time minus the first show time; shown at 1000 ms and clicked at 4500 ms
        // gives "3500".
        val statisticsData = deviceTimestamps[devInfo.protocolDeviceViewData.modelId]
        statisticsData?.let {
            val startTime = statisticsData.startTime
            when (devInfo.deviceType) {
                DeviceType.QR_CODE_DEVICE,
                DeviceType.PROTOCOL_DEVICE -> {
                    val buttonEvent = HashMap<String, String>()
                    buttonEvent["model_id"] = devInfo.protocolDeviceViewData.modelId
                    // The device type is sent as the enum's ordinal in string form.
                    buttonEvent["device_type"] = devInfo.deviceType.ordinal.toString()
                    buttonEvent["button_type"] = "0"
                    UiLog.logDebugTagged("DialogStatistics", "actionButtonClick$buttonEvent")
                    DialogStatistics.getService().reportCommon("discovery_button_event", "20210001", buttonEvent)
                    val clickEventTime = System.currentTimeMillis()
                    val costEvent = HashMap<String, String>()
                    costEvent["model_id"] = devInfo.protocolDeviceViewData.modelId
                    costEvent["continue_button_click_cost_time"] = (clickEventTime - startTime).toString()
                    UiLog.logDebugTagged("DialogStatistics", "continueButtonClickCostTime$costEvent")
                    DialogStatistics.getService().reportCommon("continue_button_click_cost_time", "20210001", costEvent)
                }
                else -> {
                    UiLog.logWarningTagged(TAG, "do not process other type statistics")
                }
            }
        }

        // From now on, discovery requests handled by showDialog build single-device dialogs.
        multipleDeviceMode = false
        // The listed states close the dialog straight away; any other state leaves it open while
        // the steps below run.
        when (uiState.value.viewDataAt(index).protocolDeviceViewData.dialogState) {
            DialogState.DEVICE_DISCOVERY,
            DialogState.DEVICE_PAIR_PROCESS,
            DialogState.DEVICE_AUTHENTICATION,
            DialogState.DEVICE_AUTHENTICATION_TIME_OUT,
            DialogState.DEVICE_AUTHENTICATION_LIMIT -> {
                cancelDialog()
            }
            else -> {
                // do nothing
            }
        }

        // 非plugin设备在需要时先确认Wi-Fi与定位服务已开启
        if (devInfo.deviceType != DeviceType.PLUGIN_DEVICE) {
            val connectType = devInfo.protocolDeviceViewData.connectorType
            val major = devInfo.protocolDeviceViewData.majorType
            UiLog.logInfoTagged(TAG, "connectType=$connectType, major=$major")

            // The check runs for connector type 1 or 6, unless the major type is 6 and Wi-Fi is
            // on. Example: connector 1, major 6, Wi-Fi on skips it; the same device with Wi-Fi off
            // is checked.
            if ((connectType == 1 || connectType == 6)
                && (major != 6 || !isWifiEnabled())
            ) {
                val context = context
                val isWlanConnected = isWifiConnected()

                val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                val locationEnable = locationManager.isLocationEnabled
                // Both a connected Wi-Fi network and enabled location services are needed before
                // the confirm goes through.
                val canProcess = isWlanConnected && locationEnable
                if (!canProcess) {
                    UiLog.logInfoTagged(TAG, "SDK_INT > Q, need to enable wi-fi and location service.")
                }

                if (!canProcess) {
                    // The list is narrowed to this one device so that onWlanLocationConfirm, which
                    // builds data for index 0, targets it. Returning here means the client is not
                    // notified yet.
                    updateState(
                        uiState.value.copy(
                            displayLocationAndWlanPermissionDialog = true,
                            viewDataList = arrayListOf(devInfo)
                        )
                    )
                    return
                }
            }
        }

        UiLog.logDebugTagged(
            TAG,
            "hasPrimaryClickEvent ${devInfo.protocolDeviceViewData.hasPrimaryClickEvent()}"
        )
        // A primary click event that is not an auto-start component is handed to another app
        // instead of the client. The dialog is cancelled first, and the boolean passed is true
        // when the device is past DEVICE_DISCOVERY.
        if (devInfo.protocolDeviceViewData.hasPrimaryClickEvent()
            && !devInfo.protocolDeviceViewData.primaryClickEvent.isAutoStartComponent
        ) {
            // 转交其他应用处理点击事件
            UiLog.logDebugTagged(TAG, "forwardOtherApp")
            updateState(
                state = uiState.value.copy(
                    condition = DialogMode.DIALOG_CANCEL
                )
            )
            TaskForwardUtils.forwardClickEvent(
                devInfo,
                devInfo.protocolDeviceViewData.dialogState != DialogState.DEVICE_DISCOVERY,
                null
            )
            return
        }
        try {
            // buildClientData throws DialogUiStateException for an out-of-range index; the catch
            // then closes the dialog instead of notifying.
            notifyClient(
                this@DialogViewModel,
                "dialog_confirm",
                buildClientData(index, authCode)
            )
        } catch (e: DialogUiStateException) {
            UiLog.logErrorTagged(TAG, "get view data error")
            cancelDialog()
        }
    }

    /**
     * 弹窗选择取消按钮的点击事件
     */
    fun onCancelClick() {
        UiLog.logDebugTagged(TAG, "click device dialog cancel")
        // cancelDialog keeps the list, so the loops and buildClientData(0, "") below still see
        // every device after the mode change.
        cancelDialog()
        // The first entry is captured here for the toast shown at the end.
        val targetDevice = uiState.value.firstViewData()
        // discovery_button_event埋点
        for (deviceInfo in uiState.value.viewDataList) {
            // One cancel event is reported per non-plugin device, with button_type "1" against the
            // confirm path's "0".
            if (deviceInfo.deviceType != DeviceType.PLUGIN_DEVICE) {
                val buttonEvent = HashMap<String, String>()
                buttonEvent["model_id"] = deviceInfo.protocolDeviceViewData.modelId
                buttonEvent["device_type"] = deviceInfo.deviceType.ordinal.toString()
                buttonEvent["button_type"] = "1"
                UiLog.logDebugTagged("DialogStatistics", "cancelButtonClick$buttonEvent")
                DialogStatistics.getService().reportCommon("discovery_button_event", "20210001", buttonEvent)
            }
        }
        // discovery_dialog_display_time 埋点，开始时间为收到对话框显示请求的时间
        for (devInfo in uiState.value.viewDataList) {
            // Display time is the cancel time minus the stored first show time. show_from defaults
            // to "0", is "1" for QR-code devices and takes the stored showFrom for protocol
            // devices.
            if (devInfo.deviceType != DeviceType.PLUGIN_DEVICE) {
                val clickEventTime = System.currentTimeMillis()
                // Inside apply, startTime and showFrom resolve to the stored StatisticsData
                // fields; devices without a record are skipped.
                deviceTimestamps[devInfo.protocolDeviceViewData.modelId]?.apply {
                    val startTime = startTime
                    val costTime = clickEventTime - startTime
                    val showTimeEvent = HashMap<String, String>()
                    showTimeEvent["modelId"] = devInfo.protocolDeviceViewData.modelId
                    showTimeEvent["scan_dialog_show_time"] = costTime.toString()
                    showTimeEvent["show_from"] = "0"
                    when (devInfo.deviceType) {
                        DeviceType.QR_CODE_DEVICE -> showTimeEvent["show_from"] = "1"
                        DeviceType.PROTOCOL_DEVICE -> showTimeEvent["show_from"] = showFrom
                        else -> UiLog.logDebugTagged("DialogStatistics", "default show_from value")
                    }
                    UiLog.logDebugTagged("DialogStatistics", "discoveryDialogShowTime$showTimeEvent")
                    DialogStatistics.getService().reportCommon("discovery_dialog_display_time", "20210001", showTimeEvent)
                }
            }
        }

        // Unlike the confirm paths, this call is not wrapped in a catch; with an empty list
        // buildClientData throws DialogUiStateException to the caller.
        notifyClient(
            this@DialogViewModel,
            "dialog_cancel",
            buildClientData(0, "")
        )

        if (targetDevice.deviceType != DeviceType.PLUGIN_DEVICE) {
            val connectType: Int = targetDevice.protocolDeviceViewData.connectorType
            UiLog.logDebugTagged(TAG, "connectType: $connectType")
            // The toast job runs on viewModelScope and only for a non-plugin first device, given
            // its connector type.
            viewModelScope.launch { DisplayToastJob(targetDevice, connectType, this@DialogViewModel).run() }
        }
    }

    /**
     * 位置权限授权确认
     */
    fun onWlanLocationConfirm() {
        // Index 0 is the single device that onConfirmClick left in the list when it raised the
        // permission dialog.
        UiLog.logDebugTagged(TAG, "click wlan location dialog confirm")
        try {
            notifyClient(
                this@DialogViewModel,
                "dialog_confirm",
                buildClientData(0, "")
            )
        } catch (e: DialogUiStateException) {
            UiLog.logErrorTagged(TAG, "get view data error")
            cancelDialog()
        }
    }

    @Throws(DialogUiStateException::class)
    fun buildClientData(index: Int, authCode: String): Bundle {
        // The index must lie within the current list; with two devices, index 2 or -1 throws.
        if (index < 0 || index >= uiState.value.viewDataList.size) {
            throw DialogUiStateException("")
        }
        // Tag and auth code are always set. Non-plugin devices also get the dialog state ordinal,
        // connector type, major type as device type and protocol device id.
        val tag = uiState.value.viewDataAt(index).bleTag
        val info = DeviceAuthInfo.newBuilder()
            .setTag(tag)
            .setAuthCode(authCode)
        val viewData = uiState.value.viewDataAt(index)
        if (viewData.deviceType != DeviceType.PLUGIN_DEVICE) {
            val dialogState: Int = viewData.protocolDeviceViewData.dialogState.ordinal
            val connectorType: Int = viewData.protocolDeviceViewData.connectorType
            val deviceType: Int = viewData.protocolDeviceViewData.majorType
            val deviceId: String = viewData.protocolDeviceViewData.protocolDeviceId
            info.setProtocolDeviceState(dialogState)
                .setConnectType(connectorType)
                .setDeviceType(deviceType)
                .setDeviceId(deviceId)
        }
        val outData = info.build()
        return Bundle().apply {
            // The client reads the serialized DeviceAuthInfo from the "client_data" key.
            putByteArray("client_data", outData.toByteArray())
        }
    }

    /**
     * The lambda ignores the current value, so this replaces rather than merges; callers build the
     * full state from uiState.value first.
     */
    fun updateState(state: DialogUiState) = _uiState.update { state }

    companion object {
        private const val TAG = "DialogViewModel"

        /**
         * The method name and data are wrapped in a RequestClientJob with action
         * "NOTIFY_CLIENT_METHOD" and an empty tag. The job runs on viewModel.scope, so it leaves
         * the caller's thread and stops when onCleared cancels that scope.
         */
        fun notifyClient(viewModel: DialogViewModel, method: String, data: Bundle) {
            UiLog.logDebugTagged(TAG, "request client")
            val request = RequestClientJob(
                viewModel = viewModel,
                requestAction = "NOTIFY_CLIENT_METHOD",
                requestTarget = method,
                requestTag = "",
                requestExtras = data
            )
            viewModel.scope.launch { request.run() }
        }
    }

    /**
     * The Context is resolved lazily from the ServiceContainer registry on first use. If none is
     * registered, a DefinitionException is thrown at that point.
     */
    val context: Context by lazy {
        ServiceContainer.instance.container.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    override fun onCleared() {
        UiLog.logInfoTagged(TAG, "on clear")
        super.onCleared()
        // Unregistering first stops further IPC requests from reaching a cleared ViewModel.
        // Cancelling the scope last stops any client requests still pending.
        InterProcessorPool.unregister(ipcProcessor)
        ipcInterface = null
        innerIpcInterface = null
        scope.cancel()
    }
}
