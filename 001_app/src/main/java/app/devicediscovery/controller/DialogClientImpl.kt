/*
 * Decides whether and how a discovered device is surfaced: as a full dialog, a background toast or
 * a lock-screen notification. It also relays connect, USB-debug and cellular-consent prompts to
 * the UI. Discovery data enters through setConnectState or startConnect. startConnect lazily
 * builds one shared DialogStrategyModel, filters the device, and caches records blocked by screen
 * lock or activity exit. Otherwise it stores the listener by bleTag and calls showDialogInternal,
 * which prefers the uiIpcInterface binder and falls back to BundleListener callbacks after
 * registering a processor with InterProcessorPool. The USB-debug fields and the "usb_user_state"
 * preference are filled by connectByAddress, read by disconnect, and cleared by release and
 * resetConnection.
 */
package app.devicediscovery.controller

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.provider.Settings
import androidx.annotation.VisibleForTesting
import app.util2.AsyncDialogCommand
import app.util2.CellularResult
import app.util2.ConnectResultCode
import app.common.ConnUtils
import util.AddressFormatter
import regex.CommonLog
import app.connect.control.ConnectActionListener
import app.connect.control.ConnectController
import connection.connector.ConnectorType
import app.contract.AdvProtocolType
import app.device5.DeviceAuthInfo
import app.device5.DeviceInfo2
import app.device5.DeviceInfo2.DeviceType2 as DeviceType
import app.device5.ProtocolDeviceViewData.DialogState
import app.device5.RdiMessage
import app.di3.ServiceContainer
import di.definition.DefinitionException
import hotspot.control.BundleListener
import app.discovery2.DialogConnectingModel
import app.discovery2.DialogStrategyModel
import app.discovery2.TriggerController
import app.discovery2.ViewDataFilterController
import discoverydata.DialogResult
import discoverydata.DialogResult.ErrorDialogResult
import discoverydata.DialogResult.SuccessDialogResult
import discoverydata.DiscoveryViewData
import discoverydata.ErrorCommandResult
import discoverydata.CaltaVoViewData
import app.events.EventBusRegistry as EventBus
import peldato.config.SystemSettingsReader as FeatureConfigManager
import app.featureconfig.config
import app.codec.CommonUtils
import app.hex.maskSerial
import observer2.ObserverCallback as WifiApOffListener
import observer2.ObserverHolder as WifiApStateObserver
import ipc2.ConnectDialogProcessor
import ipc2.InterProcessorPool
import ipc2.NotifyClientProcessor
import ipc2.NotifyClientUsbDialogProcessor
import log2.AppCoreLog
import log2.UiLog
import app.proto.PantaUtils
import app.connect.MixDeviceInfo as MixDeviceInfoProto
import app.connect.DiscoveryResult as PrivacyViewData
import app.connect.PrivacyViewStrategy
import hotspot.listener.StateCallback as EventReporter
import sysevent.SysEvent
import sysevent.SysEventTopic
import app.device6.DeviceInfoUtil
import app.device6.NotificationUtil
import app.device6.UiIpcBroadcastUtil
import ui.dialog.DialogViewDataConvertor
import app.viewdata.FilterResult
import app.viewdata.TriggerState
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.appcore.R
import com.oplus.peldato.appcore.config.model.ResourceInfo
import com.oplus.pantaconnect.appcore.devicediscovery.ui.DialogActivity
import com.oplus.pantaconnect.appcore.dialog.IInnerIpcInterface
import com.oplus.pantaconnect.appcore.ipc.IpcInterface
import com.oplus.peldato.discovery.model.UsbDebugData
import com.oplus.peldato.model.ConnectViewData
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.Dispatchers

class DialogClientImpl : ConnectController {
    /**
     * Shared IO scope for silent connects, dialog preparation, pin sending, connecting events and
     * delayed adb writes, so showDialog and its conversions run off the main thread.
     */
    internal val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * UI-process binder. While it is non-null, dialog requests go through sendIpcRequest instead
     * of BundleListener callbacks. sendIpcRequest sets it back to null once the binder is dead, so
     * later calls take the local path; the field is volatile so that reset is visible across
     * threads.
     */
    @Volatile
    @JvmField
    var uiIpcInterface: IInnerIpcInterface? = null

    /**
     * Binder sent to the UI as "intent_binder" in base-view bundles and in the USB dialog request;
     * it is created at most once, under the lock in getIntentBinder.
     */
    @Volatile
    private var ipcInterface: IpcInterface? = null

    /**
     * Separate binder for connect dialogs, created on first use in showConnectDialog and reused
     * afterwards; unlike ipcInterface it is not created under a lock.
     */
    private var connectIpcInterface: IpcInterface? = null

    var innerIpcInterface: IInnerIpcInterface? = null
    /**
     * Registered with InterProcessorPool each time a discovery dialog or lock-screen notification
     * is handed to the UI, so replies reach IpcEventHandler bound to this instance.
     */
    private val dialogCallback: NotifyClientProcessor = NotifyClientProcessor(
        IpcEventHandler(
            this
        )
    )
    /**
     * Registered before a connect dialog is shown for SHOW_CONNECT_DIALOG or CONNECTING, routing
     * replies to ConnectDialogIpcHandler.
     */
    private val connectCallback: ConnectDialogProcessor = ConnectDialogProcessor(
        ConnectDialogIpcHandler(
            this
        )
    )
    /**
     * Registered by connectByAddress just before the USB-debug dialog is requested.
     */
    internal val usbDebugCallback: NotifyClientUsbDialogProcessor =
        NotifyClientUsbDialogProcessor(UsbDialogHandler(this))
    /**
     * Resolved from ServiceContainer on first access; if no Context is registered it throws
     * DefinitionException, so every method that reaches getContext fails the same way.
     */
    internal val context: Lazy<Context> = lazy {
        ServiceContainer.instance.scope.registry.get(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
    /**
     * Local receiver for dialog requests. Each callback carries a different request: onCreated the
     * USB dialog, onStarted cellular consent, onResumed the connect dialog, onStopped the
     * discovery dialog and onPaused the privacy view data.
     */
    private val dialogIpcHandler: Lazy<BundleListener> = lazy {
        ServiceContainer.instance.scope.registry.get(BundleListener::class.java)
            ?: throw DefinitionException("can not resolve class: " + BundleListener::class.java.name)
    }

    /**
     * Created once by startConnect and null before that, so getStateMap and pendingRecords lookups
     * in other methods see nothing until the first startConnect; volatile so the IO threads see it
     * once published.
     */
    @Volatile
    internal var strategyModel: DialogStrategyModel? = null
    /**
     * Holds the most recent hotspot-off observer. A new one replaces it whenever a confirmation
     * arrives with connectType 1 while the hotspot is on.
     */
    internal var wifiApStateObserver: WifiApStateObserver? = null
    /**
     * Backing store read by getConnectState.
     */
    internal val viewDataCache = DialogConnectingModel()

    /**
     * When false, startConnect rejects every device and setConnectState drops non-silent data.
     * setShowing sets it, connectByAddress turns it off while the USB dialog is up, and
     * SHOW_DIALOG turns it back on.
     */
    @Volatile
    internal var discoveryDialogEnable = true
    /**
     * Listener per bleTag, filled by startConnect for non-empty tags and removed again if showing
     * fails; a later startConnect for the same tag replaces the earlier listener.
     */
    internal val dialogCallbacks = ConcurrentHashMap<String, ConnectActionListener>()
    /**
     * Used only by verifyConnection, for the allow and reject cellular subscriptions.
     */
    private val eventBus: Lazy<EventBus> = lazy {
        ServiceContainer.instance.scope.registry.get(EventBus::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBus::class.java.name)
    }
    /**
     * JSON of the last USB-debug request, where empty means none is pending; set by
     * connectByAddress, read by disconnect and cleared by release.
     */
    private var usbDeviceData: String = ""
    /**
     * Makes disconnect show the USB connecting dialog at most once until release resets it.
     */
    internal var usbConnectingShown = false

    /**
     * True while the USB-debug dialog is treated as open; resetConnection uses it to send a single
     * "dialog_dismiss" and then clears it.
     */
    internal var usbDialogShowing = false

    /**
     * Suspend callback that turns a pin value into a String through FetchPinResult; the cast
     * throws ClassCastException if fetch yields anything other than a String.
     */
    internal val dialogEventObserver: suspend (Int) -> String = { pinValue -> FetchPinResult(this, pinValue).fetch() as String }
    internal val discoveryCallback: DiscoveryAllowHandler = DiscoveryAllowHandler(this)

    /**
     * Gates, filters and shows one device. It returns ErrorDialogResult when dialogs are disabled
     * or the filter result is not FILTER_NONE. The exception is FILTER_SCREEN_LOCK with an unseen
     * bleTag: that records the tag, posts the lock-screen notification and succeeds. Example: two
     * screen-lock calls for tag "A". The first adds "A" to pendingRecords and notifies; the second
     * finds "A" and returns "view data is filtered".
     */
    override fun startConnect(discoveryViewData: DeviceInfo2, connectActionListener: ConnectActionListener): DialogResult {
        if (!this.discoveryDialogEnable) {
            UiLog.d(TAG, "device discovery dialog is not allowed, need to show connect confirm dialog")
            return ErrorDialogResult("view data is filtered")
        }
        // Checked again under the instance lock, so concurrent first calls create only one model.
        synchronized(this) {
            if (this.strategyModel == null) {
                this.strategyModel = DialogStrategyModel(ViewDataFilterController(ConnUtils()), TriggerController(PantaUtils()), DeviceStateEventHandler(this))
            }
        }
        val strategyModel = this.strategyModel
        var filterResult: FilterResult? = null
        if (strategyModel != null) {
            // The model's own lock and registered flag make the trigger controller attach the
            // handler and start exactly once, even when startConnect runs on several threads.
            synchronized(strategyModel) {
                if (!strategyModel.registered) {
                    strategyModel.registered = true
                    strategyModel.triggerController.attach(strategyModel.triggerStateHandler)
                    strategyModel.triggerController.start()
                }
            }
            // The session result picks the trigger state under which the device and its listener
            // are recorded in the model: activity-exit blocking or screen unlock. Other results
            // cache nothing.
            val result = strategyModel.filter.createSession(discoveryViewData)
            UiLog.d("DialogStrategyModel", "filter reason: " + result)
            when (result) {
                FilterResult.FILTER_BLOCK_ACTIVITY_EXIT -> {
                    UiLog.d("DialogStrategyModel", "cache view data")
                    strategyModel.addRecord(TriggerState.TRIGGER_BLOCK_ACTIVITY_EXIT, discoveryViewData, connectActionListener)
                }
                FilterResult.FILTER_SCREEN_LOCK -> {
                    UiLog.d("DialogStrategyModel", "cache view data")
                    strategyModel.addRecord(TriggerState.TRIGGER_SCREEN_UNLOCK, discoveryViewData, connectActionListener)
                }
                else -> {
                    UiLog.d("DialogStrategyModel", "no need to cache view data")
                }
            }
            filterResult = result
        }
        // Linear scan of pendingRecords for this bleTag. With no match, it adds the tag, notifies
        // and returns success. A match breaks out and falls through to the filtered error below,
        // so the notification is not posted twice.
        if (filterResult == FilterResult.FILTER_SCREEN_LOCK) {
            val model = this.strategyModel
            if (model != null) {
                val bleTag = discoveryViewData.bleTag
                val iterator = model.pendingRecords.value.iterator()
                while (true) {
                    if (!iterator.hasNext()) {
                        model.pendingRecords.value.add(bleTag)
                        showLockedNotification(discoveryViewData)
                        return SuccessDialogResult()
                    }
                    if (iterator.next() == bleTag) {
                        UiLog.d("DialogStrategyModel", "have lock screen cache, no notification")
                        break
                    }
                }
            }
        }
        // filterResult stays null only when no model exists, and that case is also reported as
        // filtered.
        if (filterResult != FilterResult.FILTER_NONE) {
            return ErrorDialogResult("view data is filtered")
        }
        val bleTag = discoveryViewData.bleTag
        UiLog.d(TAG, "cache dialog event callback for tag: " + AddressFormatter.mask(bleTag))
        // Empty tags are never stored, so devices without a tag have no cached listener.
        if (bleTag.length != 0) {
            this.dialogCallbacks.put(bleTag, connectActionListener)
        }
        // Only protocol and QR-code devices get the full dialog; other types go to
        // showDialogInternal's plugin or unknown-type branches.
        val fullDialog = when (discoveryViewData.deviceType) {
            DeviceType.PROTOCOL_DEVICE -> true
            DeviceType.QR_CODE_DEVICE -> true
            else -> false
        }
        // On failure the listener is dropped so no stale callback remains for the tag; on success
        // the tag is handed to the filter's setSsid.
        val showDialogResult = showDialogInternal(discoveryViewData, fullDialog)
        if (showDialogResult is ErrorDialogResult) {
            this.dialogCallbacks.remove(discoveryViewData.bleTag)
        } else if (showDialogResult is SuccessDialogResult) {
            val model = this.strategyModel
            if (model != null) {
                model.filter.setSsid(discoveryViewData.bleTag)
            }
        }
        return showDialogResult
    }

    override fun getConnectState(): DiscoveryViewData? {
        return this.viewDataCache.discoveryViewData
    }

    /**
     * Acts only when a USB request is pending and its connecting dialog has not yet been shown.
     * Malformed JSON is logged and usbConnectingShown stays false, so a later call parses again.
     * Parsed fields are repacked into ConnectViewData and sent through createConnectDialog with
     * CONNECTING.
     */
    override fun disconnect() {
        if (!this.usbConnectingShown && this.usbDeviceData.length > 0) {
            UiLog.i(TAG, "showUsbConnectingDialog")
            val usbDebugData: UsbDebugData? = try {
                Gson().fromJson(this.usbDeviceData, UsbDebugData::class.java)
            } catch (e: JsonSyntaxException) {
                CommonLog.logError("GsonParser", "gson parser failed, error: " + e.message)
                null
            }
            if (usbDebugData != null) {
                createConnectDialog(ConnectResultCode.CONNECTING, ConnectViewData(usbDebugData.dvd, usbDebugData.modelId, usbDebugData.deviceName, 3))
                this.usbConnectingShown = true
            }
        }
    }

    /**
     * Serializes the view data into PrivacyViewData protobuf bytes under "privacy_view_data" and
     * passes them to onPaused. Enum-like fields go by their value, discoveryType by its ordinal,
     * and byte fields through ByteString.copyFrom.
     */
    override fun setConnectListener(caltaVoViewData: CaltaVoViewData) {
        val dialogIpcHandler = getDialogIpcHandler()
        val bundle = Bundle()
        val builder = PrivacyViewData.newBuilder()
            .setDisResultId(caltaVoViewData.resolver.value)
            .setAdvType(caltaVoViewData.advType.value)
            .setModelId(ByteString.copyFrom(caltaVoViewData.modelInfo.rawBytes))
            .setDeviceName(caltaVoViewData.name)
            .setConnectType(caltaVoViewData.connectorType.value)
            .setResolvableDeviceId(ByteString.copyFrom(caltaVoViewData.resolvableDeviceId.rawAddress))
            .setDiscoveryType(caltaVoViewData.discoveryType.ordinal)
        // A missing protocol device id is sent as an empty ByteString rather than leaving the
        // field unset.
        val protocolDeviceId = caltaVoViewData.protocolDeviceId?.deviceId ?: ByteArray(0)
        val builder2 = builder.setProtocolDeviceId(ByteString.copyFrom(protocolDeviceId))
            .setSameAccount(caltaVoViewData.sameAccount)
            .setSsidCompareResult(caltaVoViewData.ssidCompareResult)
        val pairStrategy = caltaVoViewData.pairStrategy
        val strategyBuilder = PrivacyViewStrategy.newBuilder()
            .setIsDoPairDirectly(pairStrategy.isDoPairDirectly)
            .setIsScpConnect(pairStrategy.isScpConnect)
            .setIsMixConnect(pairStrategy.isMixConnect)
        // Each mix device becomes one MixDeviceInfo holding connect type and address, added in
        // list order.
        val mixDeviceInfos = pairStrategy.mixDeviceList.map {
            MixDeviceInfoProto.newBuilder().setConnectType(it.connectType.value).setAddress(it.address).build()
        }
        bundle.putByteArray(
            "privacy_view_data",
            builder2.setPrivacyViewStrategy(strategyBuilder.addAllMixDeviceInfo(mixDeviceInfos.toList()).build())
                .setDeviceType(caltaVoViewData.deviceType.value)
                .setRemoteDeviceId(caltaVoViewData.peerRemoteDeviceId)
                .setP2PMacAddress(caltaVoViewData.p2pMacAddress)
                .build().toByteArray()
        )
        dialogIpcHandler.onPaused(bundle)
    }

    /**
     * Clears the USB fields, then restores adb_enabled only when the saved value is 0; -1 means
     * nothing was saved. Afterwards it marks the preference unset. Example: connectByAddress saved
     * 0, so reset writes 0 back; a saved 1 is left alone. A showing USB dialog is then dismissed
     * once.
     */
    override fun resetConnection() {
        release()
        val usbUserState: Int = getContext().createDeviceProtectedStorageContext().getSharedPreferences("oaf_config_status", 0).getInt("usb_user_state", -1)
        if (usbUserState == 0) {
            setAdbDebuggable(usbUserState)
        }
        getContext().createDeviceProtectedStorageContext().getSharedPreferences("oaf_config_status", 0).edit().putInt("usb_user_state", -1).apply()
        if (this.usbDialogShowing) {
            this.usbDialogShowing = false
            UiIpcBroadcastUtil.sendActionToUi(getContext(), "dialog_dismiss")
        }
    }

    /**
     * Maps a result code to a UI action: a broadcast, a connect dialog or re-enabling discovery
     * dialogs. Codes outside the listed ones do nothing, and every path returns the same
     * ErrorCommandResult.
     */
    override fun createConnectDialog(connectResultCode: ConnectResultCode, connectViewData: ConnectViewData?): ErrorCommandResult {
        UiLog.i(TAG, "sendCommand: " + connectResultCode.name)
        when (connectResultCode) {
            ConnectResultCode.SHOW_CONNECT_DIALOG -> {
                UiLog.i(TAG, "sendCommand, discoveryDialogEnable: " + this.discoveryDialogEnable)
                // With discovery dialogs disabled, the view data is broadcast to the UI process as
                // "allow_connect" instead of opening a dialog; with dialogs enabled and null view
                // data nothing happens.
                if (!this.discoveryDialogEnable) {
                    UiIpcBroadcastUtil.sendToUiProcess(getContext(), "allow_connect", connectViewData)
                } else if (connectViewData != null) {
                    // The processor is registered before the dialog request so a reply can be
                    // routed; state 0 marks this as the confirm request, while CONNECTING below
                    // passes 1.
                    InterProcessorPool.register(this.connectCallback)
                    showConnectDialog(connectViewData, 0)
                }
            }
            ConnectResultCode.ALLOW_CONNECT -> {
                UiIpcBroadcastUtil.sendActionToUi(getContext(), "allow_connect")
            }
            ConnectResultCode.CONNECTING -> {
                if (connectViewData != null) {
                    InterProcessorPool.register(this.connectCallback)
                    showConnectDialog(connectViewData, 1)
                }
            }
            ConnectResultCode.CONNECT_SUCCESS -> {
                UiIpcBroadcastUtil.sendToUiProcess(getContext(), "connect_success", null)
            }
            ConnectResultCode.REJECT_CONNECT -> {
                UiIpcBroadcastUtil.sendToUiProcess(getContext(), "connect_fail", null)
            }
            // Dismisses whatever dialog the UI shows and re-enables discovery dialogs through
            // setShowing.
            ConnectResultCode.SHOW_DIALOG -> {
                UiIpcBroadcastUtil.sendActionToUi(getContext(), "dialog_dismiss")
                setShowing(true)
            }
            else -> {}
        }
        return ErrorCommandResult("Illegal command to dialog.")
    }

    /**
     * Only disabling has a side effect: a "hide_all" request when the UI binder exists. Enabling
     * just sets the flag.
     */
    override fun setShowing(isShowing: Boolean) {
        this.discoveryDialogEnable = isShowing
        UiLog.d(TAG, "setDiscoveryDialogEnable, discoveryDialogEnable = " + this.discoveryDialogEnable)
        if (!this.discoveryDialogEnable) {
            UiLog.d(TAG, "device discovery dialog is not allowed, notify cancel dialog")
            if (this.uiIpcInterface != null) {
                DialogClientImpl.sendIpcRequest(this, "hide_all", Bundle())
            }
        }
    }

    /**
     * Removes one device from the UI or from the locked notification. With a UI binder, the RDI
     * bytes are sent as "hide_device". Otherwise it acts only while the fast-discovery
     * notification is active. Unlock records for protocol or QR devices whose rdi matches are
     * removed, and the notification is then cancelled or rebuilt from the last remaining record.
     */
    override fun connectWithDevice(rdiMessage: RdiMessage): DialogResult {
        if (this.uiIpcInterface != null) {
            val bundle = Bundle()
            bundle.putByteArray("device_rdi", rdiMessage.toByteArray())
            return DialogClientImpl.sendIpcRequest(this, "hide_device", bundle)
        }
        if (NotificationUtil.hasActiveNotification("oaf_fast_discovery")) {
            val strategyModel = this.strategyModel
            val stateMap = strategyModel?.getStateMap()
            val unlockRecords = if (stateMap != null) stateMap[TriggerState.TRIGGER_SCREEN_UNLOCK] else null
            // A null list (no model or no unlock entry) still enters and returns success; only an
            // existing empty list yields "notification is not ready".
            if (unlockRecords == null || unlockRecords.size != 0) {
                if (unlockRecords != null) {
                    // Iterates over a copy made by toList, so removing from unlockRecords inside
                    // the loop does not disturb the iteration.
                    for (next in unlockRecords.toList()) {
                        val deviceType: DeviceType? = next.baseViewData.deviceType
                        if (deviceType != DeviceType.PROTOCOL_DEVICE && deviceType != DeviceType.QR_CODE_DEVICE) {
                            UiLog.d(TAG, "no need to remove cache view data")
                            continue
                        }
                        if (next.baseViewData.protocolDeviceViewData.rdi == rdiMessage.rdi.toString()) {
                            unlockRecords.remove(next)
                        }
                    }
                }
                // When the removal empties the list, notification id 0 is cancelled instead of
                // being rebuilt.
                if (unlockRecords != null && unlockRecords.size == 0) {
                    val notificationManager = NotificationUtil.getNotificationManager()
                    if (notificationManager != null) {
                        notificationManager.cancel(0)
                    }
                    return SuccessDialogResult()
                }
                if (unlockRecords != null) {
                    val lastRecord = unlockRecords.lastOrNull()
                    if (lastRecord != null) {
                        showLockedNotification(lastRecord.baseViewData)
                    }
                }
                return SuccessDialogResult()
            }
            UiLog.d(TAG, "notification is not ready,no need to hide device")
            return ErrorDialogResult("UI IPC binder is not ready")
        }
        UiLog.d(TAG, "dialog is not ready,no need to hide device")
        return ErrorDialogResult("UI IPC binder is not ready")
    }

    /**
     * Silent CaltaVo data bypasses the enable flag and runs SilentConnectCoroutine. Other data is
     * dropped while dialogs are disabled; otherwise showDialog runs on the IO scope.
     */
    override fun setConnectState(discoveryViewData: DiscoveryViewData) {
        if (discoveryViewData is CaltaVoViewData && discoveryViewData.silentConnect) {
            UiLog.d(TAG, "start silent connect, no show dialog")
            this.coroutineScope.launch { SilentConnectCoroutine(discoveryViewData, this@DialogClientImpl).invoke() }
            return
        }
        if (!this.discoveryDialogEnable) {
            UiLog.d(TAG, "device discovery dialog is not allowed, show connect confirm dialog")
            return
        }
        this.coroutineScope.launch { showDialog(discoveryViewData) }
    }

    /**
     * Requires the USB-debug dialog feature; a null config counts as unsupported. It saves the
     * current adb_enabled into usb_user_state before parsing, so resetConnection can restore it
     * even when the JSON is later rejected. If "usb_dialog_remind" is set, adb is enabled directly
     * and no dialog appears. Otherwise discovery dialogs are disabled and onCreated receives the
     * binder, the raw JSON and the "usb_allowed" preference.
     */
    override fun connectByAddress(data: String): DialogResult {
        // Local delegated lazy: resolved on first use two lines below, throwing
        // DefinitionException if the manager is not registered.
        val featureConfigManager: FeatureConfigManager by lazy {
            ServiceContainer.instance.scope.registry.get(FeatureConfigManager::class.java)
                ?: throw DefinitionException("can not resolve class: " + FeatureConfigManager::class.java.name)
        }
        val featureConfig = featureConfigManager.config
        if (featureConfig?.isUsbDebugDialogSupported() != true) {
            return ErrorDialogResult("feature not support")
        }
        UiLog.i(TAG, "showUsbDialog")
        this.usbDeviceData = data
        // Settings.Global.getInt without a default throws SettingNotFoundException when
        // adb_enabled is absent.
        val workStatus: Int = Settings.Global.getInt(getContext().contentResolver, "adb_enabled")
        getContext().createDeviceProtectedStorageContext().getSharedPreferences("oaf_config_status", 0).edit().putInt("usb_user_state", workStatus).apply()
        val usbDebugData: UsbDebugData? = try {
            Gson().fromJson(data, UsbDebugData::class.java)
        } catch (e: JsonSyntaxException) {
            CommonLog.logError("GsonParser", "gson parser failed, error: " + e.message)
            null
        }
        if (usbDebugData != null) {
            if (getContext().createDeviceProtectedStorageContext().getSharedPreferences("oaf_config_status", 0).getBoolean("usb_dialog_remind", false)) {
                setAdbDebuggable(1)
                return SuccessDialogResult()
            }
            InterProcessorPool.register(this.usbDebugCallback)
            // Turning discovery dialogs off here also sends "hide_all" when a UI binder exists, so
            // the USB dialog is not covered by discovery prompts.
            setShowing(false)
            this.usbDialogShowing = true
            val dialogIpcHandler = getDialogIpcHandler()
            val bundle = Bundle()
            bundle.putBinder("intent_binder", getIntentBinder())
            bundle.putString("usb_data", data)
            bundle.putBoolean(
                "usb_allowed",
                getContext().createDeviceProtectedStorageContext().getSharedPreferences("oaf_config_status", 0).getBoolean("usb_dialog_allow", false)
            )
            dialogIpcHandler.onCreated(bundle)
            return SuccessDialogResult()
        }
        return ErrorDialogResult("params is invalid")
    }

    /**
     * Only ALLOW_CELLULAR_CONNECT waits; every other command returns true at once. Both
     * subscriptions are made before the prompt, so a quick reply still completes the deferred. No
     * prompt is needed off cellular, or when the config disables it (a null config shows it); the
     * deferred then completes with ACCEPT immediately. After 10000 ms the result is TIMEOUT, which
     * is reported and returns false.
     */
    override suspend fun verifyConnection(asyncCommand: AsyncDialogCommand, connectViewData: ConnectViewData): Boolean {
        UiLog.i(TAG, "sendCommandAsync: " + asyncCommand.name)
        if (asyncCommand != AsyncDialogCommand.ALLOW_CELLULAR_CONNECT) {
            return true
        }
        val deferred = CompletableDeferred<CellularResult>()
        this.eventBus.value.subscribe(SysEventTopic.AllowCellularConnect) { _, _ -> deferred.complete(CellularResult.ACCEPT) }
        this.eventBus.value.subscribe(SysEventTopic.RejectCellularConnect) { _, _ -> deferred.complete(CellularResult.REJECT) }
        val featureConfigManager: FeatureConfigManager by lazy {
            ServiceContainer.instance.scope.registry.get(FeatureConfigManager::class.java)
                ?: throw DefinitionException("can not resolve class: " + FeatureConfigManager::class.java.name)
        }
        val featureConfig = featureConfigManager.config
        val isNeedShowTrafficDialog = if (featureConfig != null) featureConfig.isNeedShowTrafficDialog() else true
        UiLog.d(TAG, "isCellarNetwork=" + connectViewData?.isCellularNetwork + ", isNeedShowTrafficDialog=" + isNeedShowTrafficDialog)
        if (connectViewData != null && connectViewData.isCellularNetwork && isNeedShowTrafficDialog) {
            getDialogIpcHandler().onStarted(Bundle())
        } else {
            deferred.complete(CellularResult.ACCEPT)
        }
        val result = try {
            // withTimeoutOrNull yields null when neither topic fires within the 10 second window.
            withTimeoutOrNull(10000L) { deferred.await() }
        } finally {
            // The finally block drops both subscriptions on every exit, including timeout and
            // coroutine cancellation.
            this.eventBus.value.unsubscribe(SysEventTopic.AllowCellularConnect)
            this.eventBus.value.unsubscribe(SysEventTopic.RejectCellularConnect)
        }
        if (result == null) {
            // Cancels the still-pending deferred after a timeout, so a late complete call has no
            // effect.
            deferred.cancel()
        }
        val cellularResult: CellularResult = result ?: CellularResult.TIMEOUT
        UiLog.i(TAG, "allow cellular result: $cellularResult")
        if (cellularResult == CellularResult.TIMEOUT) {
            // Resolved only on timeout, so a missing EventReporter throws DefinitionException only
            // on that path.
            val eventReporter: EventReporter by lazy {
                ServiceContainer.instance.scope.registry.get(EventReporter::class.java)
                    ?: throw DefinitionException("can not resolve class: " + EventReporter::class.java.name)
            }
            eventReporter.onEvent(SysEvent(SysEventTopic.CellularDialogTimeout, null))
        }
        return cellularResult == CellularResult.ACCEPT
    }

    /**
     * Clears only the pending USB request and the connecting flag; usbDialogShowing and
     * adb_enabled are handled by resetConnection.
     */
    override fun release() {
        this.usbDeviceData = ""
        this.usbConnectingShown = false
    }

    private fun getContext(): Context {
        return this.context.value
    }

    private fun getDialogIpcHandler(): BundleListener {
        return this.dialogIpcHandler.value
    }

    /**
     * Bundle holding the shared binder and the serialized DeviceInfo2. "show_multiple_device" is
     * set to true only when more than one tag is pending in the screen-lock list, and is absent
     * otherwise.
     */
    fun buildBaseViewBundle(deviceInfo2: DeviceInfo2): Bundle {
        val bundle = Bundle()
        bundle.putBinder("intent_binder", getIntentBinder())
        bundle.putByteArray("base_view_data", deviceInfo2.toByteArray())
        val strategyModel = this.strategyModel
        if (strategyModel != null) {
            if (strategyModel.pendingRecords.value.size > 1) {
                bundle.putBoolean("show_multiple_device", true)
            }
        }
        return bundle
    }

    /**
     * Synchronized so concurrent callers share one lazily created IpcInterface.
     */
    @Synchronized
    private fun getIntentBinder(): IBinder? {
        if (this.ipcInterface == null) {
            this.ipcInterface = IpcInterface()
        }
        return this.ipcInterface?.asBinder()
    }

    /**
     * The state argument is forwarded as "base_view_data_state"; createConnectDialog passes 0 for
     * SHOW_CONNECT_DIALOG and 1 for CONNECTING.
     */
    private fun showConnectDialog(connectViewData: ConnectViewData, state: Int) {
        UiLog.d(TAG, "showConnectDialog begin")
        val dialogIpcHandler = getDialogIpcHandler()
        val bundle = Bundle()
        bundle.putParcelable("base_view_data", connectViewData)
        if (this.connectIpcInterface == null) {
            this.connectIpcInterface = IpcInterface()
        }
        bundle.putBinder("intent_binder", this.connectIpcInterface?.asBinder())
        bundle.putInt("base_view_data_state", state)
        dialogIpcHandler.onResumed(bundle)
    }

    /**
     * Writes adb_enabled. When game mode is reported true, the write is postponed by 500 ms on the
     * IO scope; false or an unknown result (null from getOrNull) writes at once on the caller's
     * thread.
     */
    internal fun setAdbDebuggable(usbUserState: Int) {
        val featureConfigManager: FeatureConfigManager by lazy {
            ServiceContainer.instance.scope.registry.get(FeatureConfigManager::class.java)
                ?: throw DefinitionException("can not resolve class: " + FeatureConfigManager::class.java.name)
        }
        val isGameMode: Boolean? = featureConfigManager.isGameMode().getOrNull()
        if (isGameMode != null && isGameMode) {
            this.coroutineScope.launch {
                delay(500L)
                Settings.Global.putInt(getContext().contentResolver, "adb_enabled", usbUserState)
            }
        } else {
            Settings.Global.putInt(getContext().contentResolver, "adb_enabled", usbUserState)
        }
    }

    /**
     * Has two paths. Data with a direct-pair strategy is shown as confirm or pair-progress with a
     * listener that does nothing, and non-USB devices then get a connecting event. All other data
     * becomes a DEVICE_DISCOVERY dialog whose listener drives the next step after the user selects
     * the device. A failed conversion only logs.
     */
    private suspend fun showDialog(discoveryViewData: DiscoveryViewData) {
        val requestResourceInfo: ResourceInfo? = discoveryViewData.requestResourceInfo()
        UiLog.d(TAG, "dialog device type: " + discoveryViewData.deviceType.value)
        val caltaVoViewData = discoveryViewData as? CaltaVoViewData
        val pairStrategy = caltaVoViewData?.pairStrategy
        if (caltaVoViewData != null && pairStrategy != null && pairStrategy.isDoPairDirectly) {
            // Example: a device on another account over a non-USB connector gets CONNECT_CONFIRM;
            // the same account or a USB connector gets DEVICE_PAIR_PROCESS.
            val convert: DeviceInfo2? = if (!caltaVoViewData.sameAccount && caltaVoViewData.connectorType != ConnectorType.USB) {
                DialogViewDataConvertor.convert(discoveryViewData, DialogState.CONNECT_CONFIRM, requestResourceInfo, null)
            } else {
                DialogViewDataConvertor.convert(discoveryViewData, DialogState.DEVICE_PAIR_PROCESS, requestResourceInfo, null)
            }
            if (convert != null) {
                UiLog.d(TAG, "showDialog. details=" + discoveryViewData.describe())
                startConnect(convert, object : ConnectActionListener {
                    override fun onDeviceSelected(clientData: DeviceAuthInfo?): DialogResult = SuccessDialogResult()

                    override fun onDialogCancel() = SuccessDialogResult()

                    override fun onVideoCompletion() = SuccessDialogResult()
                })
                if (caltaVoViewData.connectorType != ConnectorType.USB) {
                    handleConnectingEvent(this, discoveryViewData, requestResourceInfo, false)
                }
            } else {
                UiLog.w(TAG, "show Dialog failed, BaseViewData is null.")
            }
        } else {
            val convert: DeviceInfo2? = DialogViewDataConvertor.convert(discoveryViewData, DialogState.DEVICE_DISCOVERY, requestResourceInfo, null)
            if (convert != null) {
                UiLog.d(TAG, "discovery device, showDialog. details=" + discoveryViewData.describe())
                startConnect(convert, object : ConnectActionListener {
                    // A non-blank auth code sends the pin through SendPinCodeCoroutine and stops
                    // there. Otherwise, when the hotspot is on and connectType is 1, it observes
                    // WifiApOff and stops tethering. It then shows the follow-up dialog as a
                    // non-full dialog and starts the connecting event. It returns an error if the
                    // resource info or converted data is missing.
                    override fun onDeviceSelected(clientData: DeviceAuthInfo?): DialogResult {
                        UiLog.d(TAG, "onDialogConfirm, clientData is " + clientData)
                        val authCode = clientData?.authCode
                        if (authCode != null && authCode.length != 0 && !authCode.isBlank()) {
                            UiLog.d(TAG, "pin code received")
                            this@DialogClientImpl.coroutineScope.launch { SendPinCodeCoroutine(this@DialogClientImpl, authCode).invoke() }
                            return SuccessDialogResult()
                        }
                        val wifiManager = getContext().getSystemService("wifi") as WifiManager
                        val wifiApState = com.oplus.wrapper.net.wifi.WifiManager(wifiManager).getWifiApState()
                        // 13: Wi-Fi hotspot is enabled
                        if (wifiApState == 13) {
                            if (clientData?.connectType == 1) {
                                val deviceName = discoveryViewData.name
                                UiLog.d(TAG, "registerApBroadcastReceiver")
                                val observer = WifiApStateObserver(WifiApOffAction(this@DialogClientImpl, deviceName))
                                this@DialogClientImpl.wifiApStateObserver = observer
                                // compareAndSet lets the WifiApOff subscription happen only once
                                // per observer.
                                if (observer.started.compareAndSet(false, true)) {
                                    AppCoreLog.debug("WifiApStateObserver", "subscribe WifiApOff.")
                                    observer.lazyResolver.value.subscribe(SysEventTopic.WifiApOff, WifiApOffListener(observer))
                                }
                                UiLog.d(TAG, "p2p need to disable wifi ap.")
                                val context = getContext()
                                UiLog.i("h", "cancelWifiAp")
                                val connectivityManager = context.getSystemService("connectivity") as ConnectivityManager
                                // Tethering is stopped after the WifiApOff subscription is in
                                // place, so the observer is already listening when the hotspot
                                // goes down.
                                com.oplus.wrapper.net.ConnectivityManager(connectivityManager).stopTethering(0)
                            }
                        }
                        if (requestResourceInfo == null) {
                            UiLog.e(TAG, "cannot show dialog, resource info is null")
                        } else {
                            // Stays CONNECT_CONFIRM only when the resource data has an entry for
                            // it and the advertisement type is the fast-pair model id; any other
                            // case, including missing resource data, falls back to
                            // DEVICE_PAIR_PROCESS.
                            var dialogState = DialogState.CONNECT_CONFIRM
                            val dialogStateMap = requestResourceInfo.resourceData?.dialogStateMap
                            if (dialogStateMap == null) {
                                UiLog.e("BaseViewDataConvertor", "check " + dialogState + " resource failed, resource data invalid")
                                dialogState = DialogState.DEVICE_PAIR_PROCESS
                            } else if (DialogViewDataConvertor.findDialogStateData(dialogState, dialogStateMap) == null ||
                                discoveryViewData.advType != AdvProtocolType.ADV_PROTOCOL_TYPE_FAST_PAIR_MODEL_ID
                            ) {
                                dialogState = DialogState.DEVICE_PAIR_PROCESS
                            }
                            val viewData = DialogViewDataConvertor.convert(discoveryViewData, dialogState, requestResourceInfo, null)
                            if (viewData != null) {
                                showDialogInternal(viewData, false)
                                handleConnectingEvent(this@DialogClientImpl, discoveryViewData, requestResourceInfo, false)
                                return SuccessDialogResult()
                            }
                        }
                        return ErrorDialogResult("showDialog failed, BaseViewData is null")
                    }

                    override fun onDialogCancel() = SuccessDialogResult()

                    override fun onVideoCompletion() = SuccessDialogResult()
                })
            } else {
                UiLog.w(TAG, "showDialog failed, BaseViewData is null.")
            }
        }
    }

    /**
     * Synchronized. With a UI binder it sends "show_dialog". Otherwise it branches on device type.
     * A plugin device is shown through onStopped only while its dialogState is 0, and any other
     * state is rejected as already shown. A protocol or QR device goes through onStopped when
     * fullDialog is set, or shows a toast otherwise. Unknown types return success without showing
     * anything.
     */
    @VisibleForTesting
    @Synchronized
    fun showDialogInternal(genericViewData: DeviceInfo2, fullDialog: Boolean): DialogResult {
        if (this.uiIpcInterface != null) {
            val bundle = Bundle()
            bundle.putByteArray("base_view_data", genericViewData.toByteArray())
            return DialogClientImpl.sendIpcRequest(this, "show_dialog", bundle)
        }
        UiLog.d(TAG, "notifyDialogIpcInterface is null")
        val deviceType: DeviceType? = genericViewData.deviceType
        if (deviceType != DeviceType.PROTOCOL_DEVICE && deviceType != DeviceType.QR_CODE_DEVICE) {
            if (deviceType != DeviceType.PLUGIN_DEVICE) {
                UiLog.w(TAG, "unknown device type")
                return SuccessDialogResult()
            }
            UiLog.d(TAG, "show plugin device state: " + genericViewData.pluginViewData.dialogState)
            if (genericViewData.pluginViewData.dialogState != 0) {
                UiLog.d(TAG, "filter device: " + genericViewData.bleTag.maskSerial() + ", state: " + genericViewData.pluginViewData.dialogState + " that already showed")
                return ErrorDialogResult("view data is filtered")
            }
            InterProcessorPool.register(this.dialogCallback)
            getDialogIpcHandler().onStopped(buildBaseViewBundle(genericViewData))
            return SuccessDialogResult()
        }
        if (!fullDialog) {
            // A new MainScope is created per call, so the toast coroutine runs on the main thread.
            val mainScope = MainScope()
            UiLog.i(TAG, "handleBackgroundToast")
            if (genericViewData.deviceType == DeviceType.PLUGIN_DEVICE) {
                UiLog.e(TAG, "cannot display toast from data")
            } else {
                mainScope.launch { HandleBackgroundToast(genericViewData, this@DialogClientImpl).show() }
            }
            return SuccessDialogResult()
        }
        InterProcessorPool.register(this.dialogCallback)
        getDialogIpcHandler().onStopped(buildBaseViewBundle(genericViewData))
        return SuccessDialogResult()
    }

    /**
     * With a non-empty notificationName on a protocol device, the title is formatted with the name
     * prefixed by a space; otherwise the generic title is used. Pads get their own content text.
     * The pending intent opens DialogActivity with the base-view bundle. A new notification uses
     * the single-device title; an active one keeps that title only when exactly one unlock record
     * exists, and otherwise uses the more-devices title formatted with the record count.
     */
    fun showLockedNotification(genericViewData: DeviceInfo2) {
        UiLog.d(TAG, "show Locked Notification")
        val strategyModel = this.strategyModel
        val stateMap = strategyModel?.getStateMap()
        val unlockRecords = if (stateMap != null) stateMap[TriggerState.TRIGGER_SCREEN_UNLOCK] else null
        val titleFormat: String = getContext().getString(R.string.oaf_fastdiscovery_notification_title_with_name)
        val defaultContent: String = getContext().getString(R.string.oaf_fastdiscovery_notification_content)
        val content: String = if (DeviceInfoUtil.isPad()) getContext().getString(R.string.oaf_fastdiscovery_notification_content_pad) else defaultContent
        val moreDevicesFormat: String = getContext().getString(R.string.oaf_fastdiscovery_notification_title_more_devices)
        val notificationName: String? = if (genericViewData.deviceType == DeviceType.PROTOCOL_DEVICE) genericViewData.protocolDeviceViewData.notificationName else null
        val title: String
        if (notificationName != null && notificationName.length != 0) {
            title = String.format(titleFormat, " $notificationName")
        } else {
            UiLog.d(TAG, "device name is null or empty")
            title = getContext().getString(R.string.oaf_fastdiscovery_notification_title)
        }
        val moreDevicesTitle: String = String.format(moreDevicesFormat, unlockRecords?.size)
        val intent = Intent(getContext(), DialogActivity::class.java)
        // Non-plugin devices also carry their model id, in a bundle under "key_fromNotification".
        if (genericViewData.deviceType != DeviceType.PLUGIN_DEVICE) {
            val bundle = Bundle()
            bundle.putString("2", genericViewData.protocolDeviceViewData.modelId)
            intent.putExtra("key_fromNotification", bundle)
        }
        InterProcessorPool.register(this.dialogCallback)
        intent.putExtra("intent_bundle", buildBaseViewBundle(genericViewData))
        // FLAG_UPDATE_CURRENT makes the extras of the newest device replace those of an earlier
        // pending intent with the same request code; FLAG_IMMUTABLE keeps other apps from filling
        // it in.
        val activity = PendingIntent.getActivity(getContext(), 1, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        if (!NotificationUtil.hasActiveNotification("oaf_fast_discovery")) {
            UiLog.d(TAG, "start notification")
            NotificationUtil.showNotification(title, content, "oaf_fast_discovery", 0, "oaf_channelid", getContext().resources.getString(R.string.app_name), activity)
            return
        }
        UiLog.d(TAG, "update notification, notification title: " + AddressFormatter.mask(moreDevicesTitle))
        NotificationUtil.showNotification(if (unlockRecords == null || unlockRecords.size != 1) moreDevicesTitle else title, content, "oaf_fast_discovery", 0, "oaf_channelid", getContext().resources.getString(R.string.app_name), activity)
    }

    companion object {
        private const val TAG = "DialogClientImpl"

        /**
         * A null resourceInfo only logs an error; otherwise HandleConnectingEvent runs on the
         * given instance's IO scope.
         */
        fun handleConnectingEvent(dialogClientImpl: DialogClientImpl, discoveryViewData: DiscoveryViewData, resourceInfo: ResourceInfo?, silentConnect: Boolean) {
            if (resourceInfo == null) {
                UiLog.e("DialogClientImpl", "handleConnectingEvent error, resource info is null")
            } else {
                dialogClientImpl.coroutineScope.launch { HandleConnectingEvent(silentConnect, discoveryViewData, resourceInfo, dialogClientImpl).handle() }
            }
        }

        /**
         * Sends one action through the UI binder as request("NOTIFY_DIALOG_METHOD", params, "",
         * bundle). A dead binder clears uiIpcInterface and returns an error. A RemoteException
         * returns an error with code 2, and a null binder returns "not ready".
         */
        fun sendIpcRequest(dialogClientImpl: DialogClientImpl, params: String, bundle: Bundle): DialogResult {
            val uiIpcInterface: IInnerIpcInterface? = dialogClientImpl.uiIpcInterface
            if (uiIpcInterface != null) {
                if (!uiIpcInterface.asBinder().isBinderAlive) {
                    UiLog.e("DialogClientImpl", "UI-IPC binder is not alive")
                    dialogClientImpl.uiIpcInterface = null
                    return ErrorDialogResult("UI IPC binder is not alive")
                }
                return try {
                    uiIpcInterface.request("NOTIFY_DIALOG_METHOD", params, "", bundle)
                    SuccessDialogResult()
                } catch (e: RemoteException) {
                    UiLog.logError("DialogClientImpl", e)
                    ErrorDialogResult("UI IPC throws RemoteException", 2)
                }
            }
            UiLog.w("DialogClientImpl", "UI-IPC request binder is not ready")
            return ErrorDialogResult("UI IPC binder is not ready")
        }
    }
}
