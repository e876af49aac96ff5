/*
 * Runs the ANCS connection lifecycle for a bound iPhone as a state machine over DISCONNECT,
 * CONNECTING, CONNECTED and VIRTUAL_DISCONNECT. Per-state event handlers are registered in init,
 * and events reach them through trigger or triggerOrReport on a single-thread coroutine scope.
 * Handlers move the machine by calling changeStateInternal, which tells the listener, tears down
 * or starts connection bookkeeping and fills the connect and disconnect statistics kept in
 * AncsEventReporter. It also notifies DiscoveryState listeners and sends a system broadcast when
 * the coarse connection level changes. currentConsumer, connectingInfo, pendingEvents and
 * lastError are shared mutable state that handlers set before a transition and that DISCONNECT
 * clears. Bind and unbind calls go to the resolved bind service under fixed timeouts, and
 * handleQueryBindHistory reconciles local bound records against the cloud list by queuing unbind
 * events.
 */
package ancs

import android.content.Context
import android.content.Intent
import app.ancs.BoundIPhoneRepository
import bluetooth3.BluetoothAdapterApi as AncsBluetoothAdapter
import bluetooth3.BluetoothDevice2
import bluetooth3.BluetoothBuilder as BluetoothAdapterFactory
import com.oplus.pantaconnect.discovery.discover.TerminalInfo
import app.common.CommonHelper
import app.router.RouterConfig as DeviceStatusMessage
import ancs3.AncsConnectEvent
import ancs3.AncsDisconnectEvent
import discovery.usecase.ExtensionDiscovery as IosBindService
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.Dispatchers
import app.di3.ServiceContainer as ServiceLocator
import log.Logger as AncsLog
import logging.Logger
import ancs.AncsErrorCode
import model.AncsException
import app.contract.DeviceType2
import app.contract.ProtocolDeviceId
import timeout.TimeoutToken as PairingParams
import taldalor.TaldaLorProvider
import app.util.DeviceIdsWrapper
import di.definition.DefinitionException as ClassResolveException
import service.ServiceSignal
import app.ancs2.AncsEventReporter
import statistics.StatisticsTracker as StatisticsUploader
import app.discovery.core.ConnectionState as AncsTransition
import app.discovery.core.DiscoveryState
import app.discovery.core.UseCaseProvider
import discovery.usecase.ExtensionDiscovery
import util.AddressFormatter as ConnectionLogHelper

/**
 * ANCS绑定的状态机(验证、绑定、解绑均在此处)
 *
 * @param ancsListener [AncsNotificationListener]
 * @param stateHandler the reconnect handler
 */
class AncsStateMachine(
    internal val ancsListener: AncsNotificationListener,
    stateHandler: (BluetoothDevice2, StateResult) -> Unit,
) : UseCaseProvider {

    /**
     * Same callback as the constructor parameter, kept so handlers in this package can report a
     * device together with a StateResult.
     */
    internal val stateHandler: (BluetoothDevice2, StateResult) -> Unit = stateHandler

    /**
     * Events are launched on a dispatcher backed by one executor thread, so handler coroutines
     * start in submission order and never run in parallel with each other, though a handler that
     * suspends lets the next one start.
     */
    internal val scope: CoroutineScope = CoroutineScope(
        Executors.newSingleThreadExecutor(ExecutorDispatcher.Factory(0)).asCoroutineDispatcher() + CommonHelper.createDefaultScope()
    )

    /**
     * Separate IO scope, used here only for the connecting timeout delay, so the wait does not
     * occupy the event thread; the timeout event itself re-enters through trigger.
     */
    private val mainScope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Read in changeStateInternal to build the TerminalInfo passed to onStateTransition and to
     * find the cached connect event; set to null on every entry into DISCONNECT.
     */
    var currentConsumer: ConnectionInfo2? = null
    /**
     * Starts at DISCONNECT; trigger and triggerOrReport read it when their coroutine runs, not
     * when they are called.
     */
    var state: AncsState = AncsState.DISCONNECT
    /**
     * The CONNECTING branch needs its connectionId to arm the timeout, and DISCONNECT disconnects
     * its GATT and then sets it to null.
     */
    var connectingInfo: AncsConnectingInfo? = null

    /** [state] and [connectingInfo] under the names the bind and continue handlers use. */
    val ancsState: AncsState
        get() = state
    var ancsConnectingInfo: AncsConnectingInfo?
        get() = connectingInfo
        set(value) {
            connectingInfo = value
        }

    /**
     * Busy: 业务处理中
     */
    var busy: Boolean = false

    /**
     * Resolved and built during construction, not on first use, because .value is read
     * immediately; a missing adapter factory registration makes the constructor throw
     * ClassResolveException.
     */
    internal val bluetoothAdapter: AncsBluetoothAdapter = lazy<BluetoothAdapterFactory> {
        ServiceLocator.instance.container.registry.resolve(BluetoothAdapterFactory::class.java)
            ?: throw ClassResolveException("can not resolve class: ${BluetoothAdapterFactory::class.java.name}")
    }.value.buildBluetoothAdapter()

    /**
     * Local store of bound iPhones, read by requestUnbind and handleQueryBindHistory.
     */
    internal val bindingRepository = BoundIPhoneRepository()

    /**
     * Resolved on first access; its getDuid() value goes into AncsStateConfig, with null replaced
     * by an empty string.
     */
    val registerRepository: DeviceIdsWrapper by lazy {
        ServiceLocator.instance.container.registry.resolve(DeviceIdsWrapper::class.java)
            ?: throw ClassResolveException("can not resolve class: ${DeviceIdsWrapper::class.java.name}")
    }

    /**
     * Resolved on first access; supplies the register id for AncsStateConfig (empty on failure)
     * and the register and include device ids used to rebind cloud records that lack a register
     * id.
     */
    internal val registerService: TaldaLorProvider by lazy {
        ServiceLocator.instance.container.registry.resolve(TaldaLorProvider::class.java)
            ?: throw ClassResolveException("can not resolve class: ${TaldaLorProvider::class.java.name}")
    }

    private val historyService: ExtensionDiscovery by lazy {
        ServiceLocator.instance.container.registry.resolve(ExtensionDiscovery::class.java)
            ?: throw ClassResolveException("can not resolve class: ${ExtensionDiscovery::class.java.name}")
    }

    /**
     * The notification uids already handed on; cleared whenever the machine enters DISCONNECT.
     */
    val pendingEvents = mutableSetOf<String>()

    /**
     * Set from DeepSleepChannelHolder's channel; while true, notifications are recorded but not
     * handed to the listener.
     */
    var deepSleepMode: Boolean = false

    /**
     * 最近一次状态转移携带的错误
     */
    internal var lastError: AncsError = AncsErrors.noError

    /**
     * @return [AncsTransition]
     */
    override fun currentTransition(): AncsTransition = state.toTransition()

    /**
     * 请求解绑iOS设备，并通知设备解绑状态
     *
     * @param context
     * @param device
     * @param event
     * @param desc
     */
    suspend fun requestUnbind(context: String, device: ProtocolDeviceId, event: AncsEvent, desc: String) {
        // The event hash tags each log line of this request so the request and its result can be
        // matched.
        val uid = event.hashCode()

        AncsLog.debug(
            "AncsStateMachine", "[$state][${event.type}($uid)] requestUnbind params=(" +
                "${ConnectionLogHelper.mask(context)}, ${device.displayId}), desc=$desc"
        )

        // The context argument is sent as the first id and device.deviceIdHex as the second; the
        // outcome is only logged, so the status below is sent whether the unbind succeeded, failed
        // or timed out after 2000 ms.
        val requestUnbindResult = requestUnbindInternal(context, device.deviceIdHex, desc)

        AncsLog.debug("AncsStateMachine", "[$state][${event.type}($uid)] $requestUnbindResult")

        // 查询仍处于活跃状态的绑定设备
        val entry = bindingRepository.getBoundIPhoneFromDB().values.firstOrNull {
            // Matches on deviceIdHex; if several records match, the first one wins.
            it.terminalInfo.deviceId == device.deviceIdHex
        }
        // No record and an inactive record both become a failure with INTERNAL_ERROR; only an
        // active record yields its TerminalInfo.
        val activeTerminalInfo: Result<TerminalInfo> = if (entry == null) {
            val message = "getActiveTerminalInfo failed, null. protocolDeviceId=${device.displayId}"
            Logger.error("AncsBindingRepository", message)
            Result.failure(AncsException(AncsErrorCode.INTERNAL_ERROR, message))
        } else if (entry.isInactive) {
            val message = "getActiveTerminalInfo failed, inactive. protocolDeviceId=${device.displayId}"
            Logger.error("AncsBindingRepository", message)
            Result.failure(AncsException(AncsErrorCode.INTERNAL_ERROR, message))
        } else {
            Logger.debug(
                "AncsBindingRepository",
                "getActiveTerminalInfo, protocolDeviceId=${device.displayId}, terminalInfo=$entry"
            )
            Result.success(entry.terminalInfo)
        }

        // On failure a minimal TerminalInfo is built from the hex id with an empty name and IPHONE
        // type, so the listener still gets a status for the device.
        val deviceInfo = activeTerminalInfo.getOrNull() ?: TerminalInfo(device.deviceIdHex, "", DeviceType2.IPHONE)

        // The message carries 5 as its first argument, plus the address and info from the record
        // or from the fallback.
        val deviceStatusMsg = DeviceStatusMessage(5, deviceInfo.deviceAddress, deviceInfo)

        ancsListener.onAncsStatus(deviceStatusMsg)
    }

    /**
     * 状态转移
     */
    fun changeStateInternal(
        newState: AncsState,
        event: AncsEvent,
        error: AncsError = AncsErrors.noError
    ) {
        // lastError is stored even when the state does not change.
        val uid = event.hashCode()
        lastError = error

        AncsLog.debug(
            "AncsStateMachine",
            "[$state] -> [$newState], eventId=$uid, ancsConsumer=${currentConsumer?.hashCode()}, error=$error"
        )

        // Compares names, so a call with the current state only logs and records lastError: no
        // listener call, cleanup, statistics or broadcast happens.
        if (newState.name != state.name) {
            val prev = state // record old state
            state = newState // set current state

            // Captured before the DISCONNECT branch sets connectingInfo to null, so the broadcast
            // at the end still carries the address of the attempt being torn down.
            val bluetoothAddress = connectingInfo?.connectingAddress

            // The listener is told only while a consumer is set; the consumer is read before
            // DISCONNECT clears it, so the DISCONNECT notice still names the old device.
            currentConsumer?.let { consumer ->
                val targetDevice = TerminalInfo(
                    consumer.protocolDeviceId.deviceIdHex,
                    consumer.connectionName,
                    consumer.protocolType,
                    deviceAddress = consumer.publicBluetoothAddress,
                )

                // The register id falls back to an empty string on failure and the duid on null;
                // both services are resolved lazily here, so a missing registration throws from
                // inside the transition.
                ancsListener.onStateTransition(
                    newState,
                    AncsStateConfig(consumer.publicBluetoothAddress, consumer.connectingAddress, targetDevice, registerService.getRegisterId().getOrDefault(""), registerRepository.getDuid().orEmpty())
                )
            }

            when (newState) {
                AncsState.DISCONNECT -> {
                    // Disconnects the GATT held by the attempt, if any, before the bookkeeping
                    // below drops connectingInfo.
                    connectingInfo?.ancsGatt?.let { gatt ->
                        gatt.disconnect()
                        AncsLog.debug("AncsConnect", "disconnectGatt success, ancsGatt=${gatt.getHandle()}")
                    }

                    AncsLog.debug("AncsStateMachine", "change [$state] finished, eventId=$uid, ancsConsumer=$currentConsumer")

                    when (prev) {
                        // 未产生连接，略过断开事件
                        AncsState.CONNECTING -> {
                            // Coming from CONNECTING, no connect event was completed, so the
                            // pending attempt is closed through reportConnectEnd and no disconnect
                            // event is built.
                            AncsEventReporter.reportConnectEnd(connectingInfo)
                        }

                        else -> {
                            // Disconnect statistics need both a consumer and the connect event
                            // cached under its deviceIdHex by the CONNECTING branch; if either is
                            // missing, a warning is logged and nothing is reported.
                            val consumer = currentConsumer
                            if (consumer == null) {
                                AncsLog.warn("AncsEventStatistics", "ancs consumer null, ignore disconnected")
                            } else {
                                // 分析断开事件
                                val connectEvent = AncsEventReporter.connectEvents[consumer.protocolDeviceId.deviceIdHex]
                                if (connectEvent == null) {
                                    AncsLog.warn("AncsEventStatistics", "cached ancs event null, ignore disconnected")
                                } else {
                                    // The reason comes from the event type ordinal: 0 gives 1443,
                                    // 9 gives 1441, 6 gives 1442, and 5 is split by the unbind
                                    // reason string. Any other ordinal is logged as invalid and
                                    // reported as itself, so ordinal 3 gives 3.
                                    val disconnectReason = when (event.type.ordinal) {
                                        0 -> 1443

                                        9 -> 1441

                                        5 -> { // 根据解绑请求，细分解绑原因
                                            if (event is UnbindRequestEvent) {
                                                // Unbind requests are split by the reason string in
                                                // deviceIdPair.second. An unknown or null string falls back to
                                                // the event type's ordinal, just like an unlisted
                                                // type.
                                                when (event.deviceIdPair.second as String?) {
                                                    "iPhone_unbind" -> 1445

                                                    "local_unbind" -> 1444

                                                    "account_logout" -> 1446

                                                    "polling_sync" -> 1447

                                                    else -> event.type.ordinal
                                                }
                                            } else {
                                                // A type-5 event that is not an UnbindRequestEvent
                                                // also reports its own ordinal, 5.
                                                event.type.ordinal
                                            }
                                        }

                                        6 -> 1442

                                        else -> {
                                            AncsLog.warn("AncsEventStatistics", "invalid disconnect eventType: ${event.type}")
                                            event.type.ordinal
                                        }
                                    }

                                    // Duration runs from the connect event's endTime, not its
                                    // startTime; for example, endTime 1000 and now 61000 give
                                    // 60000 ms.
                                    val disconnectTimestamp = System.currentTimeMillis()
                                    val duration = disconnectTimestamp - connectEvent.endTime

                                    val ancsDisconnectEvent = AncsDisconnectEvent(
                                        connectEvent.deviceMajorType,
                                        disconnectReason,
                                        duration,
                                        connectEvent.address,
                                        connectEvent.deviceId
                                    )

                                    // 清理缓存数据
                                    val same = AncsEventReporter.connectEvents.entries.removeIf { it.value == connectEvent }
                                    // removeIf drops every cache entry whose value equals this
                                    // event, whatever its key, and the log records whether any
                                    // entry was removed.
                                    AncsLog.debug("AncsEventStatistics", "remove cache: $same, event: $connectEvent")

                                    // 上报标准事件
                                    val data = hashMapOf(
                                        "device_id" to connectEvent.deviceId,
                                        "device_major_type" to connectEvent.deviceMajorType.toString(),
                                        "disconnect_reason" to disconnectReason.toString(),
                                        "connect_duration" to duration.toString()
                                    )
                                    // The uploader is resolved anew for each report; all four
                                    // values go as strings under the event name and the fixed id
                                    // shown.
                                    lazy<StatisticsUploader> {
                                        ServiceLocator.instance.container.registry.resolve(StatisticsUploader::class.java)
                                            ?: throw ClassResolveException("can not resolve class: ${StatisticsUploader::class.java.name}")
                                    }.value.reportCommon("ancs_disconnect_event", "20210001", data)

                                    AncsLog.debug("AncsEventStatistics", "upload ancs disconnect event: $ancsDisconnectEvent")
                                }
                            }
                        }
                    }

                    // Cleared only after the statistics above have read currentConsumer and
                    // connectingInfo; emptying pendingEvents means a uid recorded on this
                    // connection does not count as handed on in the next one.
                    connectingInfo = null
                    currentConsumer = null
                    pendingEvents.clear()

                    // Runs on every entry into DISCONNECT, after the fields above are cleared.
                    ServiceSignal.instance.reset()
                }

                AncsState.CONNECTING -> {
                    // The timeout is armed only when the attempt has a connectionId; the id is
                    // read before the launch, so the event names this attempt even if
                    // connectingInfo changes during the wait.
                    val pairingDevice = connectingInfo?.connectionId

                    AncsLog.debug("AncsStateMachine", "change [$state] finished, eventId=$uid, ancsConnectingInfo=$connectingInfo")

                    // 连接中的超时监控
                    if (pairingDevice != null) {
                        mainScope.launch {
                            // After 90 * 1000 = 90000 ms the event goes through trigger and is
                            // handled in whatever state the machine is in then; in init, only
                            // CONNECTING registers CONNECTING_TIMEOUT.
                            delay(90 * 1000L)
                            trigger(ConnectingTimeoutEvent(PairingParams(pairingDevice)))
                        }
                    }

                    // Statistics start only for attempts made from DISCONNECT; moving to
                    // CONNECTING from CONNECTED or VIRTUAL_DISCONNECT leaves the cached connect
                    // event as it is.
                    if (prev != AncsState.CONNECTED && prev != AncsState.VIRTUAL_DISCONNECT) {
                        val info = connectingInfo
                        if (info == null) {
                            AncsLog.warn("AncsEventStatistics", "ancs connecting info null, ignore start")
                        } else {
                            // A BindRequestEvent gives 2 and an ActiveRequestState gives 1. A
                            // reconnect request maps reason ordinal 0 to 3, 1 to 4, 3 to 6 and 2
                            // to null. Any other event gives null, and null means no connect event
                            // is recorded.
                            val reason = when (event) {
                                is BindRequestEvent -> 2

                                is ActiveRequestState -> 1

                                is ReconnectRequestEvent -> {
                                    // A reason ordinal outside 0 to 3 throws
                                    // NoWhenBranchMatchedException inside the transition.
                                    when (event.request.reason.ordinal) {
                                        0 -> 3

                                        1 -> 4

                                        2 -> {
                                            AncsLog.debug("AncsEventStatistics", "invalid ancs_reconnect_reason=${event.request.reason}, ignore start")
                                            null
                                        }

                                        3 -> 6

                                        else -> throw NoWhenBranchMatchedException()
                                    }
                                }

                                else -> {
                                    AncsLog.debug("AncsEventStatistics", "invalid eventType: ${event.type}, ignore start")
                                    null
                                }
                            }

                            if (reason != null) {
                                AncsLog.debug("AncsEventStatistics", "start ancs connect event")
                                // Reset to -1 for each attempt that records a connect event.
                                AncsEventReporter.connectErrorCode = -1

                                // Keyed by the protocol's deviceIdHex, the same key the DISCONNECT
                                // branch looks up through the consumer's protocolDeviceId;
                                // startTime is stamped here.
                                val connectEvent = AncsConnectEvent(
                                    info.connectingAddress,
                                    info.device.code,
                                    info.protocol.deviceIdHex,
                                    reason
                                ).apply {
                                    startTime = System.currentTimeMillis()
                                }

                                AncsEventReporter.connectEvents[info.protocol.deviceIdHex] = connectEvent
                            }
                        }
                    }
                }

                // Success is recorded only when arriving from DISCONNECT or CONNECTING, so a
                // switch between CONNECTED and VIRTUAL_DISCONNECT reports nothing.
                AncsState.CONNECTED, AncsState.VIRTUAL_DISCONNECT -> {
                    AncsLog.debug("AncsStateMachine", "change [$state] finished, eventId=$uid, ancsConsumer=$currentConsumer")

                    // 上报连接成功的事件
                    if (prev != AncsState.CONNECTED && prev != AncsState.VIRTUAL_DISCONNECT) {
                        AncsEventReporter.captureConnectError(Result.success(Unit))
                        AncsEventReporter.reportConnectEnd(connectingInfo)
                    }
                }
            }

            // Every DiscoveryState listener gets the new transition on each real state change,
            // including a switch between CONNECTED and VIRTUAL_DISCONNECT, which the broadcast
            // below skips.
            val listener = DiscoveryState.listeners

            val ancsTransition = newState.toTransition()

            val ancsTransitionName = ancsTransition.toString()
            AncsLog.info("AncsStatusListener", "notifyAncsStatusChanged: $ancsTransitionName, listeners: ${listener.size}")

            for (value in listener.values) {
                value.accept(ancsTransition)
            }

            // Coarse levels: DISCONNECT is 0, CONNECTING is 1 and both connected states are 2.
            val oldAncsTransition = when (prev) {
                AncsState.DISCONNECT -> 0
                AncsState.CONNECTING -> 1
                AncsState.CONNECTED, AncsState.VIRTUAL_DISCONNECT -> 2
            }

            val newAncsTransition = when (newState) {
                AncsState.DISCONNECT -> 0
                AncsState.CONNECTING -> 1
                AncsState.CONNECTED, AncsState.VIRTUAL_DISCONNECT -> 2
            }
            val permission = "com.oplus.permission.safe.CONNECTIVITY"
            // The address is masked only for this log line; the broadcast below carries the raw
            // address.
            val deviceAddress = bluetoothAddress?.let { ConnectionLogHelper.mask(it) }
            val message =
                "sendAncsConnectionStateChangedBroadcast ${prev.displayName}($oldAncsTransition) -> ${newState.displayName}($newAncsTransition), connectingAddress=$deviceAddress"
            AncsLog.debug("AncsBroadcast", message)

            // Sent only when the level changes: CONNECTING to CONNECTED sends 1 to 2, while
            // CONNECTED to VIRTUAL_DISCONNECT is 2 to 2 and sends nothing.
            if (oldAncsTransition != newAncsTransition) {
                // Context is resolved from the container on each broadcast; the intent is limited
                // to the Bluetooth package, receivers need the permission string above, and a null
                // address is sent as an empty string.
                val context = lazy<Context> {
                    ServiceLocator.instance.container.registry.resolve(Context::class.java)
                        ?: throw ClassResolveException("can not resolve class: ${Context::class.java.name}")
                }.value
                val intent = Intent("com.heytap.accessory.ancs.action.CONNECTION_STATE_CHANGED").apply {
                    setPackage("com.android.bluetooth")
                    putExtra("com.heytap.accessory.ancs.extra.CONNECTION_STATE", newAncsTransition)
                    putExtra("com.heytap.accessory.ancs.extra.PREVIOUS_CONNECTION_STATE", oldAncsTransition)
                    putExtra("com.heytap.accessory.ancs.extra.CONNECTING_ADDRESS", bluetoothAddress ?: "")
                }
                context.sendBroadcast(intent, permission)
            }
        }
    }

    /**
     * 查询绑定关系，并与本地绑定记录进行同步
     */
    suspend fun handleQueryBindHistory(source: String) {
        // 1. 本地绑定记录
        val bindIosList = bindingRepository.getTerminalInfoList()

        val bindIosListCount = bindIosList.size
        val bindIosListDeviceId = bindIosList.joinToString { it.deviceId }

        AncsLog.debug("AncsStateMachine", "handleQueryBindHistory($source), local db($bindIosListCount)=$bindIosListDeviceId")
        // With no local records the cloud is not queried, so cloud records for devices not stored
        // locally are never processed here.
        if (bindIosListCount == 0) return // 数量为0跳出

        // 2. 绑定关系查询
        val bindService = lazy<IosBindService> {
            ServiceLocator.instance.container.registry.resolve(IosBindService::class.java)
                ?: throw ClassResolveException("can not resolve class: ${IosBindService::class.java.name}")
        }.value
        // A failed query is logged and treated as an empty list, which returns at the next check,
        // so a failed or empty cloud result never causes an unbind.
        val result = bindService.queryIosBindHistory()

        result.exceptionOrNull()?.let {
            AncsLog.error("AncsStateMachine", "queryIosBindHistory($source) failed, message=${it.message}")
        }
        val cloudBindInfoList = result.getOrDefault(emptyList())
        val bindHistoryListCount = cloudBindInfoList.size
        val bindHistoryListUnbind = cloudBindInfoList.joinToString { it.toString() }
        AncsLog.debug("AncsStateMachine", "handleQueryBindHistory($source), cloud db($bindHistoryListCount)=$bindHistoryListUnbind")
        if (bindHistoryListCount == 0) return // 未查询到绑定记录，跳过

        // Each local record whose deviceId is not in this set is unbound; for example, with local
        // A and B and cloud A, B gets an unbind event with reason polling_sync and is removed
        // locally, while A is only logged.
        val cloudDeviceIdMap = cloudBindInfoList.map { it.oafDeviceId }.toSet()
        bindIosList.forEach { bindInfo ->
            if (bindInfo.deviceId !in cloudDeviceIdMap) {
                AncsLog.debug("AncsStateMachine", "Not match the device and server of this storage to unbind it, deviceId=${ConnectionLogHelper.mask(bindInfo.deviceId)}")
                // A deviceId that ProtocolDeviceId.parse rejects is skipped, and its local record
                // stays.
                val targetDevice = ProtocolDeviceId.parse(bindInfo.deviceId).getOrNull() ?: return@forEach
                // trigger only queues the event on scope and does not wait for the unbind handler;
                // if this event ends a connection, polling_sync maps to 1447 in the disconnect
                // statistics.
                trigger(UnbindRequestEvent(Pair(targetDevice, "polling_sync")))

                BoundIPhoneRepository.removeTerminalInfo(targetDevice)
            } else {
                AncsLog.error("AncsStateMachine", "current deviceId=${ConnectionLogHelper.mask(bindInfo.deviceId)} is bound")
            }
        }

        // 3. 检测是否存在registerId缺失的绑定记录
        // (1) 依据deviceId去重
        val noRedundantBindHistory = cloudBindInfoList.distinctBy { it.oafDeviceId }
        // (2) 获取所有缺失registerId的绑定设备
        val invalidIncludeDevice = noRedundantBindHistory.filter { it.taldalorRegisterId.isBlank() }.toList()
        // (3) 更新记录值
        val invalidIncludeDeviceCount = invalidIncludeDevice.size
        val invalidIncludeDeviceData = invalidIncludeDevice.joinToString { it.toString() }
        AncsLog.debug("AncsStateMachine", "handleQueryBindHistory($source), no registerId, cloud db($invalidIncludeDeviceCount)=$invalidIncludeDeviceData")
        // Returns when every distinct cloud record, taking the first per oafDeviceId, already has
        // a non-blank register id.
        if (invalidIncludeDeviceCount <= 0) return

        // Include device id and register id are fetched once for all records, and a failure of
        // either becomes an empty string.
        val registerIdAndIncludeDeviceId = registerService.queryIncludeDeviceId()
        val needChangedIncludeDeviceId = registerIdAndIncludeDeviceId.getOrNull() ?: ""
        val registerId = registerService.getRegisterId().getOrNull()
        val needChangedRegisterId = registerId ?: ""

        invalidIncludeDevice.forEach { bindInfo ->
            val deviceId = bindInfo.oafDeviceId
            // Records are rebound only when both ids are non-empty and are otherwise skipped
            // without a log; each rebind waits up to 30 s, so three records can take up to 90 s.
            if (needChangedIncludeDeviceId.isNotEmpty() && needChangedRegisterId.isNotEmpty()) {
                AncsLog.debug(
                    "AncsStateMachine", "Update registerId, params=(" +
                        "${ConnectionLogHelper.mask(needChangedRegisterId)}, " +
                        "${ConnectionLogHelper.mask(deviceId)}, " +
                        "${ConnectionLogHelper.mask(needChangedIncludeDeviceId)})"
                )
                // Own register id goes as owner, the cloud device id as friend and the include id
                // as include; the returned message is discarded.
                requestBindInternal(needChangedRegisterId, deviceId, needChangedIncludeDeviceId, "Update registerId")
            }
        }
    }

    /**
     * 请求绑定，带执行超时时长限制
     */
    internal suspend fun requestBindInternal(ownerDeviceId: String?, friendDeviceID: String?, includeDeviceId: String?, desc: String): String {
        // Limited to 30 * 1000 = 30000 ms; withTimeoutOrNull turns a timeout into null instead of
        // throwing, null ids are sent as empty strings, and a ClassResolveException from resolve
        // still propagates.
        val result = withTimeoutOrNull(30 * 1000L) {
            lazy<IosBindService> {
                ServiceLocator.instance.container.registry.resolve(IosBindService::class.java)
                    ?: throw ClassResolveException("can not resolve class: ${IosBindService::class.java.name}")
            }.value.bindIosConnect(ownerDeviceId.orEmpty(), friendDeviceID.orEmpty(), includeDeviceId.orEmpty())
        }
        // A failed Result yields its exception message and a successful one its value; null means
        // the timeout expired.
        var message = ""
        if (result == null) {
            message = "bindIosConnect timeout, desc=$desc"
        } else {
            // 打印结果
            result.exceptionOrNull()?.let {
                message = "bindIosConnect error=${it.message}, desc=$desc"
            }
            result.getOrNull()?.let {
                message = "bindIosConnect done, result=$it, desc=$desc"
            }
        }
        return message
    }

    /**
     * 解绑iOS设备，带执行超时时长限制
     *
     * @return 结果描述
     */
    private suspend fun requestUnbindInternal(ios_id: String?, peer_ancs_id: String?, desc: String): String {
        // Same pattern as requestBindInternal, but limited to 2000 ms.
        val result = withTimeoutOrNull(2000L) {
            lazy<IosBindService> {
                ServiceLocator.instance.container.registry.resolve(IosBindService::class.java)
                    ?: throw ClassResolveException("can not resolve class: ${IosBindService::class.java.name}")
            }.value.unbindIos(ios_id.orEmpty(), peer_ancs_id.orEmpty())
        }
        var message = ""
        if (result == null) {
            message = "unbindIos timeout, desc=$desc"
        } else {
            // 打印结果
            result.exceptionOrNull()?.let {
                message = "unbindIos error=${it.message}, desc=$desc"
            }
            result.getOrNull()?.let {
                message = "unbindIos done, result=$it, desc=$desc"
            }
        }
        return message
    }

    /**
     * 在当前状态下处理事件
     */
    fun trigger(event: AncsEvent) {
        // Returns at once; the handler runs later against the state at that moment, which may
        // differ from the state when trigger was called.
        scope.launch {
            val current = state
            AncsLog.debug("AncsStateMachine", "trigger [$current][${event.type}]")
            current.handle(event)
        }
    }

    /**
     * 在当前状态下处理事件，未处理时上报当前状态
     */
    fun triggerOrReport(event: AncsEvent, device: ProtocolDeviceId) {
        scope.launch {
            val current = state
            AncsLog.debug("AncsStateMachine", "triggerOrReport [$current][${event.type}]")
            // When handle returns false, the listener gets the current state with a config that
            // holds only the device id and IPHONE type, so the caller still learns the state for
            // that device.
            if (!current.handle(event)) {
                AncsLog.debug("AncsStateMachine", "triggerOrReport false. report [$current][${event.type}] ${device.displayId}.")
                ancsListener.onStateTransition(
                    current,
                    AncsStateConfig("", "", TerminalInfo(device.deviceIdHex, "", DeviceType2.IPHONE), "", "")
                )
            }
        }
    }

    init {
        // Registers this instance as the DiscoveryState provider so DiscoveryState can reach
        // currentTransition.
        DiscoveryState.provider = this

        // Handlers are stored on the shared AncsState values and close over this machine;
        // DISCONNECT takes reconnect, unbind, active and bind requests, and no other type gets a
        // DISCONNECT handler from this init.
        AncsState.DISCONNECT.register(AncsEventType.RECONNECT_REQUEST) { reconnectRequestCoroutine(it) }
        AncsState.DISCONNECT.register(AncsEventType.UNBIND_REQUEST) { DisconnectStateSubscribeAction(this)(it) }
        AncsState.DISCONNECT.register(AncsEventType.ACTIVE_REQUEST) { ActiveRequestConnectAction(this)(it) }
        AncsState.DISCONNECT.register(AncsEventType.BIND_REQUEST) { ConnectAncsContinuation(this)(it) }

        // CONNECTED registers nine event types, the most of any state, including notification
        // attribute and removal events, which no other state registers here.
        AncsState.CONNECTED.register(AncsEventType.NOTIFICATION_ATTRIBUTE) { ConnectedNotificationSubscriber(this)(it) }
        AncsState.CONNECTED.register(AncsEventType.NOTIFICATION_REMOVED) { ConnectedNotificationRemovedSubscriber(this)(it) }
        AncsState.CONNECTED.register(AncsEventType.INACTIVE_REQUEST) { ConnectedInactiveRequestSubscriber(this)(it) }
        AncsState.CONNECTED.register(AncsEventType.UNBIND_REQUEST) { ConnectedUnbindRequest(this, it).run() }
        AncsState.CONNECTED.register(AncsEventType.GATT_DISCONNECT) { GattDisconnectHandler(this).handle(it) }
        AncsState.CONNECTED.register(AncsEventType.STOP_REQUEST) { handleConnectedStopRequest(it) }
        AncsState.CONNECTED.register(AncsEventType.ACTIVE_REQUEST) { handleActiveRequestConnect(it) }
        AncsState.CONNECTED.register(AncsEventType.SERVICE_CHANGED) { handleVirtualServiceChanged(it) }
        AncsState.CONNECTED.register(AncsEventType.BIND_REQUEST) { ConnectedBindRequestHandler(this).handle(it) }

        // CONNECTING takes five types: continue, unbind, GATT disconnect, stop and the timeout
        // armed on entry to CONNECTING.
        AncsState.CONNECTING.register(AncsEventType.CONTINUE_CONNECT_REQUEST) { ConnectingContinueHandler(this).handle(it) }
        AncsState.CONNECTING.register(AncsEventType.UNBIND_REQUEST) { ConnectingUnbindSubscriber(this).invoke(it) }
        AncsState.CONNECTING.register(AncsEventType.GATT_DISCONNECT) { GattDisconnectSubscriber(this).invoke(it) }
        AncsState.CONNECTING.register(AncsEventType.STOP_REQUEST) { StopRequestSubscriber(this).invoke(it) }
        AncsState.CONNECTING.register(AncsEventType.CONNECTING_TIMEOUT) { ConnectingTimeoutSubscriber(this).invoke(it) }

        // VIRTUAL_DISCONNECT registers the CONNECTED types except the two notification types and
        // INACTIVE_REQUEST; its service-changed and bind handlers are the same as CONNECTED's, and
        // the others differ.
        AncsState.VIRTUAL_DISCONNECT.register(AncsEventType.ACTIVE_REQUEST) { VirtualDisconnectActiveSubscriber(this)(it) }
        AncsState.VIRTUAL_DISCONNECT.register(AncsEventType.UNBIND_REQUEST) { VirtualDisconnectUnbindRequest(this, it).run() }
        AncsState.VIRTUAL_DISCONNECT.register(AncsEventType.GATT_DISCONNECT) { VirtualGattDisconnect(it, this).run() }
        AncsState.VIRTUAL_DISCONNECT.register(AncsEventType.STOP_REQUEST) { handleVirtualStopRequest(it) }
        AncsState.VIRTUAL_DISCONNECT.register(AncsEventType.SERVICE_CHANGED) { handleVirtualServiceChanged(it) }
        AncsState.VIRTUAL_DISCONNECT.register(AncsEventType.BIND_REQUEST) { ConnectedBindRequestHandler(this).handle(it) }
    }

}
