/*
 * Routes data-sync messages from paired devices to handlers chosen by numeric module id, and
 * answers some of them. messageListener is the entry point: it passes each message's payload text
 * to dispatch, then hands the original message to every registered listener. dispatch parses the
 * JSON payload for each module and does one of three things: launches a handler coroutine on
 * scope, updates shared device state, or sends a reply through messageSender. Collaborators come
 * from ServiceContainer's registry on first use, and one shared instance is exposed through
 * lazyInstance.
 */
package app.pad

import android.app.ActivityManager
import android.os.Build
import app.clipboard.DeviceStatusSync
import app.connection4.ChannelType
import app.connection4.DeviceConnectionState
import app.connection4.DisplayDeviceManager
import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import app.hex.StringExtKt2
import app.logging2.ConnectionLog.logConnectionErrorWithTag
import app.logging2.ConnectionLog.logConnectionInfoWithTag
import app.logging2.ConnectionLog.logConnectionWarningTagged
import app.logging2.ConnectionLog.logConnectionWarningWithTag
import report.CrossLogReporter
import app.proto.PantaUtils
import app.device6.AppContextHolder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.oplus.peldato.connectionservice.senseless.SenselessBlackListApi
import com.oplus.peldato.datatrans.datasync.DataSyncMessage
import com.oplus.wrapper.os.SystemProperties
import connection.disc.ConnectedDeviceDisc
import datasync.DataSyncMessageListener
import datasync.ListenerProxy
import di.definition.DefinitionException
import discovery.usecase.ExtensionDiscovery
import encoding.ParsingUtils
import util.AddressFormatter
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import p2p.collision.P2pState
import p2p.collision.DelegatingP2pStatusProcessor
import peldato.config.DeviceFeatureReader
import wifi3.WifiInfoReceiver

class CompatibleMsgExecutor {

    /**
     * Resolved from the registry on first .value, not at construction. If no DeviceFeatureReader
     * is registered, that first access throws DefinitionException.
     */
    val padChecker: Lazy<DeviceFeatureReader> = lazy {
        ServiceContainer.context.registry.resolve(DeviceFeatureReader::class.java) as DeviceFeatureReader?
            ?: throw DefinitionException("can not resolve class: " + DeviceFeatureReader::class.java.name)
    }
    /**
     * Unlike the neighbouring fields, this one is delegated with by lazy, so callers see the
     * resolved ListenerProxy directly. Resolution happens on first read, which is a reply in
     * module 11017 or 16004.
     */
    val messageSender: ListenerProxy by lazy {
        ServiceContainer.context.registry.resolve(ListenerProxy::class.java) as ListenerProxy?
            ?: throw DefinitionException("can not resolve class: " + ListenerProxy::class.java.name)
    }
    /**
     * Every handler coroutine launched by dispatch runs here on the Default dispatcher. dispatch
     * therefore returns before disconnect or P2P handling has finished.
     */
    val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)
    val sessionStore: ConnectedDeviceDisc = ConnectedDeviceDisc.getInstance()
    /**
     * Extra listeners that get every message after dispatch has run. Because it is a copy-on-write
     * list, listeners may be added or removed while onMessage is iterating; the loop sees the list
     * as it was when iteration began.
     */
    val listeners = CopyOnWriteArrayList<DataSyncMessageListener>()
    val p2pConnection: Lazy<DisplayDeviceManager> = lazy {
        ServiceContainer.context.registry.resolve(DisplayDeviceManager::class.java) as DisplayDeviceManager?
            ?: throw DefinitionException("can not resolve class: " + DisplayDeviceManager::class.java.name)
    }
    /**
     * Unlike the lazy collaborators, this one is taken eagerly when the executor is constructed.
     * Module 15001 writes parsed device status into it.
     */
    val settings: DeviceStatusSync = DeviceStatusSync.lazyInstance.value
    val logReporter: Lazy<ExtensionDiscovery> = lazy {
        ServiceContainer.context.registry.resolve(ExtensionDiscovery::class.java) as ExtensionDiscovery?
            ?: throw DefinitionException("can not resolve class: " + ExtensionDiscovery::class.java.name)
    }

    /**
     * Handles every incoming message in the same order. It logs the message, runs dispatch
     * synchronously with the payload as text, and only then notifies the extra listeners. Modules
     * that dispatch has no case for, such as 11014 and 11015, reach the listeners alone.
     */
    val messageListener: DataSyncMessageListener = object : DataSyncMessageListener {
        override fun onMessage(dvd: String, message: DataSyncMessage) {
            logConnectionInfoWithTag(
                "CompatibleMsgExecutor",
                "onMessageReceived: dvd: ${AddressFormatter.format(dvd)}, moduleId: ${message.module}, type: ${message.type}"
            )
            dispatch(dvd, message.payload.toString(), message.module)
            for (listener in listeners) {
                listener.onMessage(dvd, message)
            }
        }
    }

    /**
     * Recomputed and logged on each read. getOrNull yields null when the feature lookup did not
     * succeed, and both null and false produce false.
     */
    val isPad: Boolean
        get() {
            val res = padChecker.value.getPadDeviceFeature().getOrNull()
            logConnectionInfoWithTag("CompatibleMsgExecutor", "checkIsPad: $res")
            return res == true
        }

    /**
     * Picks a handler from moduleId. Any id without a case is silently ignored. Parse failures end
     * with a log entry and a return, so nothing is launched or sent for that message.
     */
    private fun dispatch(dvd: String, payload: String, moduleId: Int) {
        when (moduleId) {
            14101 -> {
                val addr = ParsingUtils.parseHex(dvd)
                // Checks the sender's address, parsed from dvd as hex, against the
                // senseless-connection blacklist.
                SenselessBlackListApi.getImpl().isBlackListed(addr)
            }

            11001 -> {
                val payloadObj = PantaUtils.parseJsonObject(payload)
                if (payloadObj == null) {
                    logConnectionErrorWithTag(
                        "CompatibleMsgExecutor",
                        "handleDisconnect: content is null!"
                    )
                    return
                }
                // Flags absent from the payload take defaults. A payload of {} means isCloseAll =
                // true and addBlackList = false.
                val isCloseAll = payloadObj.get("onet_disconnect_is_active")?.asBoolean ?: true
                val addBlackList =
                    payloadObj.get("onet_disconnect_is_blacklist")?.asBoolean ?: false
                logConnectionInfoWithTag(
                    "CompatibleMsgExecutor",
                    "handleDisconnect: isCloseAll = $isCloseAll, addBlackList = $addBlackList"
                )
                val coroutine = DisconnectHandlerCoroutine(dvd, isCloseAll, addBlackList)
                scope.launch { coroutine.handle() }
            }

            11002 -> {
                logConnectionErrorWithTag(
                    "CompatibleMsgExecutor",
                    "handlePhoneP2PRequest: dvd=${
                        StringExtKt2.maskIdentifier(
                            dvd
                        )
                    }, content=$payload"
                )
                val payloadObj = PantaUtils.parseJsonObject(payload)
                if (payloadObj == null) {
                    logConnectionErrorWithTag(
                        "CompatibleMsgExecutor",
                        "handlePhoneP2PRequest: data is null!"
                    )
                    return
                }
                // The pid sits in a mutable box, and the same box is handed to
                // HandlePhoneP2pCoroutine, so the coroutine sees whichever value is set below.
                val remotePid = Ref.IntRef()
                // Missing fields default as follows: clientId 0, isForced true, channelType 0,
                // isStartByPhone false. clientName stays null, which skips the local pid lookup.
                remotePid.element = payloadObj.get("clientId")?.asInt ?: 0
                val pkg = payloadObj.get("clientName")?.asString
                val forced = payloadObj.get("isForced")?.asBoolean ?: true
                val channelType = payloadObj.get("channelType")?.asInt ?: 0
                val isStartByPhone = payloadObj.get("isStartByPhone")?.asBoolean ?: false
                if (pkg != null) {
                    val pidByPkg = getPidByPkg(pkg)
                    // When the named package runs locally, its first local pid replaces the remote
                    // clientId. Example: clientId 4321 and clientName "com.a", where "com.a" runs
                    // here as pids [812, 830], becomes 812.
                    if (pidByPkg.isNotEmpty()) {
                        logConnectionWarningWithTag(
                            "CompatibleMsgExecutor",
                            "handlePhoneP2PRequest, remotePid=${remotePid.element}, localPid=${
                                pidByPkg.toTypedArray().contentToString()
                            }, pkg=$pkg"
                        )
                        remotePid.element = pidByPkg.first()
                    }
                }
                val coroutine = HandlePhoneP2pCoroutine(
                    dvd,
                    forced,
                    isStartByPhone,
                    pkg,
                    remotePid,
                    channelType
                )
                scope.launch { coroutine.handle() }
            }

            11003 -> {
                // Parsing has two stages. First the outer payload becomes a bean, then its
                // qrcodeContent is parsed with the flag false. Module 11013 passes true when it
                // parses the payload directly.
                val bean = QrCodeManager.instanceLazy.value.parseQrJson(dvd, payload)
                if (bean == null) {
                    logConnectionErrorWithTag(
                        "CompatibleMsgExecutor",
                        "handleP2pFromPad: padQrCodeBean is null!"
                    )
                    return
                }
                val contentBean =
                    QrCodeManager.instanceLazy.value.parseQrContent(dvd, bean.qrcodeContent, false)
                if (contentBean == null) {
                    logConnectionErrorWithTag(
                        "CompatibleMsgExecutor",
                        "handleP2pFromPad: qrCodeBean is null!"
                    )
                    return
                }
                val isStartByPhone = bean.startByPhone
                // Maps the raw channel number to a ChannelType by matching its value. A number
                // that matches no entry rejects the whole message.
                val channelTypeEnum = ChannelType.values().firstOrNull { it.value == bean.channelType }
                if (channelTypeEnum == null) {
                    logConnectionErrorWithTag(
                        "CompatibleMsgExecutor",
                        "handleP2pFromPad: unknown channelType ${bean.channelType}!"
                    )
                    return
                }
                val remotePid = Ref.IntRef()
                remotePid.element = bean.clientId
                val pkg = bean.clientName
                // Phone-started requests stop here, after both parses and the channel check.
                // isStartByPhone is therefore always false when passed to
                // HandleP2pFromPadCoroutine.
                if (isStartByPhone) {
                    logConnectionErrorWithTag(
                        "CompatibleMsgExecutor",
                        "handleP2pFromPad: start by phone, return!"
                    )
                    return
                }
                if (pkg != null) {
                    val pidByPkg = getPidByPkg(pkg)
                    if (pidByPkg.isNotEmpty()) {
                        logConnectionWarningWithTag(
                            "CompatibleMsgExecutor",
                            "handleP2pFromPad, remotePid=${remotePid.element}, localPid=${
                                pidByPkg.toTypedArray().contentToString()
                            }, pkg=$pkg"
                        )
                        remotePid.element = pidByPkg.first()
                    }
                }
                val coroutine = HandleP2pFromPadCoroutine(
                    dvd,
                    bean,
                    remotePid,
                    isStartByPhone,
                    pkg,
                    channelTypeEnum
                )
                scope.launch { coroutine.handle() }
            }

            11013 -> {
                // The whole payload is QR content, so no outer bean is involved and no pid is
                // looked up.
                val bean = QrCodeManager.instanceLazy.value.parseQrContent(dvd, payload, true)
                if (bean == null) {
                    logConnectionErrorWithTag(
                        "CompatibleMsgExecutor",
                        "handleP2pFromPad: qrCodeBean is null!"
                    )
                    return
                }
                val coroutine = HandleP2pFromPcCoroutine(dvd, bean)
                scope.launch { coroutine.handle() }
            }

            15001 -> {
                // Copies every top-level key into additionalProperties. batteryInfo is kept as a
                // JSON object and every other value is read as a boolean. A non-boolean value
                // throws, which aborts the update, so no partial status reaches settings.
                val bean = DeviceStatusSyncBean()
                try {
                    val jsonObject = JsonParser.parseString(payload).asJsonObject
                    for (entry in jsonObject.entrySet()) {
                        bean.additionalProperties.put(
                            entry.key,
                            if (entry.key == "batteryInfo") entry.value.asJsonObject else entry.value.asBoolean
                        )
                    }
                } catch (e: RuntimeException) {
                    logConnectionWarningTagged(
                        "CompatibleMsgExecutor",
                        "handleDeviceStatus, e=" + e.localizedMessage
                    )
                    return
                }
                settings.updateDeviceStatus(dvd, bean)
            }

            16001 -> {
                try {
                    // The cast throws ClassCastException for a payload that is not a JSON object.
                    // Like malformed JSON or a wrongly typed field, the catch below turns it into
                    // a warning.
                    val jsonObject = JsonParser.parseString(payload) as JsonObject
                    val eventType = if (jsonObject.has("p2pPhysicalEventType")) {
                        jsonObject.get("p2pPhysicalEventType").asInt
                    } else {
                        0
                    }
                    val pkg = if (jsonObject.has("p2pPhysicalEventPackageName")) {
                        jsonObject.get("p2pPhysicalEventPackageName").asString
                    } else {
                        null
                    }
                    val deviceId = if (jsonObject.has("deviceId")) {
                        jsonObject.get("deviceId").asString
                    } else {
                        null
                    }
                    val connectType = if (jsonObject.has("connectType")) {
                        jsonObject.get("connectType").asInt
                    } else {
                        0
                    }
                    val channelType = if (jsonObject.has("channelType")) {
                        jsonObject.get("channelType").asInt
                    } else {
                        0
                    }
                    // A pid of 0 means no local process was found for the package, or no package
                    // was named.
                    var pid = 0
                    if (pkg != null) {
                        val list = getPidByPkg(pkg)
                        if (list.isNotEmpty()) {
                            pid = list.first()
                            logConnectionWarningWithTag(
                                "CompatibleMsgExecutor",
                                "handleP2pPhysicalEvent,  localPid=$pid"
                            )
                        }
                    }
                    // Device-id checks run after the pid lookup, so an event with no device id
                    // still queries the running processes before it is dropped.
                    if (deviceId == null || deviceId.isEmpty()) {
                        logConnectionWarningTagged(
                            "CompatibleMsgExecutor",
                            "handleP2pPhysicalEventCallback, dvd is null"
                        )
                        return
                    }
                    // Event type 1 reports CONNECTED even when pid is 0. Type 2 reports
                    // DISCONNECTED only with a real local pid. Any other type, including the
                    // default 0 for a missing field, does nothing.
                    when (eventType) {
                        1 -> p2pConnection.value.notifyP2pPhysicalEvent(
                            deviceId,
                            DeviceConnectionState.CONNECTED,
                            pid
                        )

                        2 -> {
                            if (pid == 0) {
                                logConnectionWarningTagged(
                                    "CompatibleMsgExecutor",
                                    "handleP2pPhysicalEventCallback, pid is null"
                                )
                                return
                            }
                            p2pConnection.value.notifyP2pPhysicalEvent(
                                deviceId,
                                DeviceConnectionState.DISCONNECTED,
                                pid
                            )
                        }
                    }
                } catch (e: RuntimeException) {
                    logConnectionWarningTagged(
                        "CompatibleMsgExecutor",
                        "handleP2pPhysicalEvent, e=" + e.localizedMessage
                    )
                }
            }

            16002 -> {
                logConnectionWarningWithTag("CompatibleMsgExecutor", "start handleLogBroadcastMessage")
                val payloadObj = PantaUtils.parseJsonObject(payload)
                if (payloadObj == null) {
                    logConnectionErrorWithTag("CompatibleMsgExecutor", "handleLogBroadcastMessage: data is null!")
                    return
                }
                // Declared per message, so the registry lookup runs on each 16002 message. It
                // happens at the id read below, after the payload has parsed.
                val deviceMgr: Lazy<DeviceMgrWrapper> = lazy {
                    ServiceContainer.context.registry.resolve(DeviceMgrWrapper::class.java) as DeviceMgrWrapper?
                        ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
                }
                // Seconds since the epoch, not milliseconds. The same value goes into the log line
                // and the sendError call.
                val now = System.currentTimeMillis() / 1000L
                val randomId = payloadObj.get("randomid")?.asString
                val switch = payloadObj.get("switch")?.asInt
                val deviceId = payloadObj.get("device_id")?.asString
                val accountHash = payloadObj.get("account_hash")?.asString
                val isLogTriggered = payloadObj.get("is_log_triggered")?.asBoolean ?: false
                val deviceIdStr: String = deviceMgr.value.id
                logConnectionWarningWithTag("CompatibleMsgExecutor", "handleLogBroadcastMessage: payload: randomId=$randomId,switch=$switch, deviceId=$deviceId,accountHash=$accountHash,isLogTriggered=$isLogTriggered, time=$now")
                // With no randomid in the payload, randomId is null and toString() gives the text
                // "null", which is what both reporters receive. If logSender is null, sendError is
                // skipped and the cross-log report still runs.
                logReporter.value.logSender?.sendError(now, randomId.toString())
                logConnectionWarningWithTag("CompatibleMsgExecutor", "handleLogBroadcastMessage: sendException end")
                CrossLogReporter.reportCrossLog(deviceIdStr, randomId.toString())
            }

            11016 -> {
                // The frequency defaults to 0 when wifi_frequency is absent. A payload that does
                // not parse ends the message with no frequency posted.
                val freq = try {
                    val jsonObject = JsonParser.parseString(payload) as JsonObject
                    if (jsonObject.has("wifi_frequency")) {
                        jsonObject.get("wifi_frequency").asInt
                    } else {
                        0
                    }
                } catch (e: RuntimeException) {
                    logConnectionWarningTagged(
                        "CompatibleMsgExecutor",
                        "handleWifiInfo, e=" + e.localizedMessage
                    )
                    return
                }
                logConnectionWarningTagged(
                    "CompatibleMsgExecutor",
                    "handleWifiInfo, remote freq = ${freq}"
                )
                // Posts the remote frequency together with the sender's dvd to the shared
                // WifiInfoReceiver.
                WifiInfoReceiver.InstanceHolder.INSTANCE.postFrequency(freq, dvd)
            }

            11017 -> {
                // Replies whether this side's P2P is idle. The flag is true only when a
                // DelegatingP2pStatusProcessor is registered and its current status value equals
                // P2pState.IDLE; a missing processor or null status gives false.
                val result = JsonObject().apply {
                    addProperty(
                        "is_peer_p2p_idle",
                        (ServiceContainer.context.registry.resolve(DelegatingP2pStatusProcessor::class.java) as DelegatingP2pStatusProcessor?)?.status()?.value == P2pState.IDLE
                    )
                }
                // The reply goes back to the same dvd under module 11017, with "11017" as its type
                // and the JSON object as text.
                messageSender.forwardError(
                    11017,
                    dvd,
                    "11017",
                    result.toString()
                )
            }

            16004 -> {
                logConnectionWarningWithTag(
                    "CompatibleMsgExecutor",
                    "start handleDeviceSerialMessage"
                )
                // Reads the ro.boot.chipid system property, then the build's product name. Both go
                // back to the requester under the usb_serial and product_name keys.
                val chipId = SystemProperties.get("ro.boot.chipid")
                val platformProductName = Build.PRODUCT
                val result = JsonObject().apply {
                    addProperty("usb_serial", chipId)
                    addProperty("product_name", platformProductName)
                }
                // Replies to the sender under module 16004 with type usb_serial_response.
                messageSender.forwardError(
                    16004,
                    dvd,
                    "usb_serial_response",
                    result.toString()
                )
                logConnectionWarningWithTag(
                    "CompatibleMsgExecutor",
                    "handleLogBroadcastMessage: sendException end"
                )
            }
        }
    }

    companion object {

        /**
         * The modules messageListener takes: those dispatch handles, and the P2P link's conflict
         * and failure reports (11014, 11015) that only its listeners read.
         */
        val MODULE_IDS = listOf(14101, 11001, 11002, 11003, 11013, 15001, 16001, 16002, 11016, 11017, 16004, 11014, 11015)

        /**
         * SYNCHRONIZED mode means concurrent first reads build exactly one executor, and every
         * caller shares its scope and listener list.
         */
        val lazyInstance: Lazy<CompatibleMsgExecutor> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CompatibleMsgExecutor() }

        /**
         * Lists the pids of every running local process that belongs to pkg. A process counts when
         * its name, with any ":suffix" removed, equals pkg exactly. An empty pkg or an empty
         * process list gives an empty result, which callers treat as no local match.
         */
        fun getPidByPkg(pkg: String): ArrayList<Int> {
            val pidList = ArrayList<Int>()
            if (pkg.isEmpty()) {
                logConnectionErrorWithTag(
                    "CompatibleMsgExecutor",
                    "getPidByPkg, pkg is empty"
                )
                return pidList
            }
            val runningProcess = ArrayList<ActivityManager.RunningAppProcessInfo>()
            // "activity" is the ActivityManager system-service name. The running-process list is
            // copied into a local list before filtering.
            val activityManager =
                AppContextHolder.getAppContext().getSystemService("activity") as ActivityManager
            runningProcess.addAll(activityManager.runningAppProcesses)
            if (runningProcess.isEmpty()) {
                logConnectionErrorWithTag(
                    "CompatibleMsgExecutor",
                    "getPidByPkg, running process list is empty"
                )
                return pidList
            }
            for (process in runningProcess) {
                // 检查进程名中是否包含 :，如果有的话会自定义进程，取 : 之前的进程名
                var processName = process.processName
                if (processName.contains(":")) {
                    processName = processName.substring(0, processName.indexOf(":"))
                }
                // Matching is exact after the suffix is cut. For pkg "com.a", the process
                // "com.a:push" matches but "com.ab" does not. Pids are added in the order the
                // system lists the processes, and callers take the first one.
                if (processName == pkg) {
                    pidList.add(process.pid)
                }
            }
            // The resulting pid list is logged at error level even when the lookup succeeds.
            logConnectionErrorWithTag(
                "CompatibleMsgExecutor",
                "getPidByPkg =${pidList.toTypedArray().contentToString()}"
            )
            return pidList
        }
    }
}
