/*
 * Bridges ANCS events from a connected iPhone to the listeners registered in tasks. Notification
 * additions and removals, state-machine transitions and unbind status are each wrapped as a
 * ServiceNode with Gson-encoded JSON bytes and sent with StrategyType.BLE. start subscribes the
 * Bluetooth and device-state watchers, whose handlers all hold this client, and launches the state
 * machine's loops. Reconnects and unbinds enter the machine as events. Before a reconnect or a
 * notification is reported, the policies in interceptors are checked in list order, and the first
 * failure stops the action. Delivery goes to a named listener in tasks, and every path except the
 * subsys notification path falls back to ancsCallback.
 */
package ancs

import app.ancs.BoundIPhoneRepository
import app.contract.ErrorCode2
import app.contract.ProtocolDeviceId
import app.contract.ProtocolPayload
import app.contract.ServiceException
import app.log5.DiscLog
import app.router.RouterConfig
import ancs2.BluetoothWatcherCallbacks
import ancs2.DeviceStateWatcherCallbacks
import bluetooth3.BluetoothAdapterApi
import bluetooth3.BluetoothAdapterFactoryLoader
import bluetooth3.BluetoothDevice2
import com.google.gson.Gson
import kotlin.Pair as UnbindTarget
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceNode
import com.oplus.pantaconnect.discovery.discover.TerminalInfo
import com.oplus.pantaconnect.discovery.fusionprovider.ancs.AncsNotification
import com.oplus.pantaconnect.discovery.fusionprovider.ancs.AncsRemovedNotification
import com.oplus.pantaconnect.discovery.fusionprovider.ancs.AncsStateMessage
import encoding.ParsingUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ble.packet2.OptionsWrapper
import app.proto.PantaUtils
import ancs.policy.AncsPolicy
import ancs.policy.MainProcessPolicy
import ancs.policy.NotificationDatePolicy
import ancs.policy.QuickConnectPolicy
import ancs.policy.SystemUserPolicy
import app.codec.CommonUtils as PublishFlow
import java.util.concurrent.ConcurrentHashMap

/** The terminal a notification is reported under when its device is no longer bound and active. */
private val DEFAULT_TERMINAL = TerminalInfo("", "", app.contract.DeviceType2.IPHONE)

/**
 * Serves as the AncsNotificationListener and owns the state machine, the terminal registry and
 * both watchers; the watchers only subscribe once start is called.
 */
class AncsClient(mode: Int) : AncsNotificationListener {

    var errorCallback: ((BleDiscoverManager) -> Result<Unit>)? = null
    // Fallback receiver for linker-bound nodes when tasks has no linker entry or that entry's
    // listener is null; reportNotification uses it only when isLinker is true.
    var ancsCallback: ServiceNodeListener? = null
    var resultCallback: ((BleDiscoverManager) -> Result<Unit>)? = null

    // Looks up the active terminal of a bound iPhone by public Bluetooth address; notification
    // nodes use DEFAULT_TERMINAL when the lookup yields nothing.
    internal val deviceTerminalRegistry: BoundIPhoneRepository = BoundIPhoneRepository()
    // The machine is given this client, so it can call back into it; handleReconnect and
    // unbindAncs feed it their events.
    internal val stateMachine: AncsStateMachine = AncsStateMachine(this, StateTransitionCallback(this))
    // Listener entries keyed by name; filterKeys with an equality test matches one key at most, so
    // it acts as a direct lookup of the linker or subsys entry.
    internal val tasks: ConcurrentHashMap<String, DiscoveryListenerEntry> = ConcurrentHashMap()
    private val bluetoothAdapter: BluetoothAdapterApi = PublishFlow.lazyInit(BluetoothAdapterFactoryLoader.factory).value.buildBluetoothAdapter()

    // Checked in this order for reconnects and notifications; the first policy that returns a
    // failure stops the action, and later policies are not consulted.
    private val interceptors: MutableList<AncsPolicy> = mutableListOf(SystemUserPolicy(), MainProcessPolicy(), QuickConnectPolicy(), NotificationDatePolicy())
    // Runs unbindDevice off the caller's thread, so unbindAncs returns without waiting for the
    // cleanup.
    private val scope = CoroutineScope(Dispatchers.Default)

    // Each handler receives this client; the watcher subscribes only when start calls its start.
    private val eventDispatcher = BluetoothWatcherCallbacks(
        AncsClientStateCallback(this),
        LogBoundDevicesAction(this),
        BluetoothOffAction(this),
        BluetoothBondNoneHandler(this)
    )

    private val serviceDispatcher = DeviceStateWatcherCallbacks(
        LogoutHandler(this),
        QuickSwitchOffAction(this)
    )

    /**
     * Starts the ANCS runtime: the Bluetooth and device-state watchers subscribe to their system
     * events, and on the state machine's thread the launch loop takes the GATT, notification and
     * deep-sleep channels and the collector takes the notification source packets.
     */
    fun start() {
        eventDispatcher.start()
        serviceDispatcher.start()
        stateMachine.scope.launch { AncsLaunchLoop(stateMachine).run(this) }
        stateMachine.scope.launch { AncsNotificationSourceCollector(stateMachine).run() }
    }

    // Logs the reconnect with masked addresses, then triggers a ReconnectRequestEvent only when
    // getRssi returns 12 and every policy passes. Example: state.state 2 is logged as transport
    // le; getRssi 11 is reported as bonding, and no event is sent.
    internal fun handleReconnect(device: BluetoothDevice2, state: StateResult) {
        // The public address comes from the device tag when present, else from its path; a null
        // result becomes an empty string instead of stopping the reconnect.
        val addr = PantaUtils.getPublicAddressOrDefault(device.getTag().getOrNull(), device.getPath()).orEmpty()
        val bondState = device.getRssi()
        // Used only in the log line: 0, 1 and 2 name auto, bredr and le, and any other value is
        // unknown.
        val transportName = when (state.state) {
            0 -> "auto"
            1 -> "bredr"
            2 -> "le"
            else -> "unknown"
        }
        val aliasName = device.getAlias()
        val errorDesc = state.reason.description

        DiscLog.logErrorWithTag("AncsClient",
            "handleReconnectAncs, publicBluetoothAddress=${ParsingUtils.maskLeadingHalf(addr)}, " +
            "address=${ParsingUtils.maskLeadingHalf(device.getPath())}, " +
            "transportType=${transportName}, " +
            "name=${aliasName?.let { ParsingUtils.maskLeadingHalf(it) }}, " +
            "bondState=$bondState, desc=$errorDesc")

        // 12 means the device is bonded
        if (12 == device.getRssi()) {
            // A failing policy only logs and returns, whereas the non-bonded branch below reports
            // an error.
            for (interceptor in interceptors) {
                val result = interceptor.checkReconnect()
                if (result.exceptionOrNull() != null) {
                    DiscLog.logErrorWithTag("AncsClient", "handleReconnectAncs failed. message=${result.exceptionOrNull()?.message}")
                    return
                }
            }
            // The pending write carries the device, the resolved public address, and the status
            // and reason from state, for the machine to act on.
            stateMachine.trigger(ReconnectRequestEvent(PendingDescriptorWrite(device, addr, state.status, state.reason)))
        } else {
            val bondStateName = when (bondState) {
                10 -> "none"
                11 -> "bonding"
                12 -> "bonded"
                else -> "unknown"
            }
            DiscLog.reportErrorWithTag("AncsClient", "handleReconnectAncs failed. bondState=$bondStateName")
        }
    }

    // Removes the stored keys first and then the paired-device record, logging after each step; an
    // exception from the first call skips the second.
    private suspend fun unbindDevice(deviceId: String) {
        DiscLog.logErrorWithTag("AncsClient", "unbindDevice start, deviceId=${ParsingUtils.maskLeadingHalf(deviceId)}")
        PublishFlow.lazyInit(LazyServiceResolver).value.removeKscByDeviceId(deviceId)
        DiscLog.logErrorWithTag("AncsClient", "unbindDevice removeKsc end, deviceId=${ParsingUtils.maskLeadingHalf(deviceId)}")
        PublishFlow.lazyInit(LazyOtherServiceResolver).value.removePairedDevice(deviceId)
        DiscLog.logErrorWithTag("AncsClient", "unbindDevice removePairedDevice end, deviceId=${ParsingUtils.maskLeadingHalf(deviceId)}")
    }

    // Reports an Unbind state for the terminal in config.routerTable, with both address fields
    // taken from config.topology. A routerTable that is not a TerminalInfo, or a topology that is
    // not a String, throws; the exception is caught and reported, and nothing is delivered.
    override fun onAncsStatus(config: RouterConfig) {
        val state = "Unbind"
        val configStr = config.toString()
        val taskCount = tasks.size
        DiscLog.logErrorWithTag("AncsClient", "receiveAncsProperty $state, config=$configStr, tasksSize=$taskCount")
        try {
            // The linker entry is preferred; if it is missing or has no listener, the node goes to
            // ancsCallback, and with neither set the node is dropped.
            val linkerListener = tasks.filterKeys { it == "com.oplus.linker" }.values.firstOrNull()
            val routerTable = config.routerTable as TerminalInfo
            // The state name is fixed to Unbind, whatever the config holds.
            val stateJson = Gson().toJson(AncsStateMessage("Unbind", config.topology as String, config.topology as String, routerTable.deviceId))
                ?: throw ServiceException(ErrorCode2.INTERNAL_ERROR, "Failed to serialize state message")
            val service = ServiceNode(
                "ANCS.STATE",
                ServiceInfo(
                    "ANCS.STATE",
                    stateJson.toByteArray()
                ),
                routerTable,
                StrategyType.BLE
            )
            DiscLog.logErrorWithTag("AncsClient", "receiveAncsProperty, client=${linkerListener?.state}, state=$stateJson")
            val callback = linkerListener?.listener
            if (linkerListener != null && callback != null) {
                callback.onServiceFound(service)
            } else {
                val cb = ancsCallback
                if (cb != null) ServiceNodeListener.LinkerNodeHelper.notifyLinker(cb, service)
            }
        } catch (e: Throwable) {
            DiscLog.reportErrorWithTag("AncsClient", "receiveAncsProperty failed. message=${e.message}")
        }
    }

    // Turns every machine transition into an ANCS.STATE node via stateNode and delivers it with
    // the same linker-then-ancsCallback rule; serialization and listener errors are caught and
    // reported, so they never propagate to the caller.
    override fun onStateTransition(state: AncsState, config: AncsStateConfig) {
        val stateName = state.toString()
        val configStr = config.toString()
        val taskCount = tasks.size
        DiscLog.logErrorWithTag("AncsClient", "receiveAncsState $stateName, config=$configStr, tasksSize=$taskCount")
        try {
            val linkerListener = tasks.filterKeys { it == "com.oplus.linker" }.values.firstOrNull()
            val service = stateNode(state, config)
            DiscLog.logErrorWithTag("AncsClient", "receiveAncsState, client=${linkerListener?.state}, state=${String(service.serviceInfo.serviceData)}")
            val callback = linkerListener?.listener
            if (linkerListener != null && callback != null) {
                callback.onServiceFound(service)
            } else {
                val cb = ancsCallback
                if (cb != null) ServiceNodeListener.LinkerNodeHelper.notifyLinker(cb, service)
            }
        } catch (e: Throwable) {
            DiscLog.reportErrorWithTag("AncsClient", "receiveAncsState failed. message=${e.message}")
        }
    }

    /** The ANCS.STATE node that tells of [state] under [config]. */
    private fun stateNode(state: AncsState, config: AncsStateConfig): ServiceNode {
        val routerTable = config.terminalInfo
        // The JSON carries the state's display name, both addresses, the terminal's device id, the
        // registerId and the duid; nothing here catches, so an exception reaches the caller.
        val stateJson = Gson().toJson(AncsStateMessage(state.displayName, config.publicBluetoothAddress, config.privateBluetoothAddress, routerTable.deviceId, config.registerId, config.duid))
            ?: throw ServiceException(ErrorCode2.INTERNAL_ERROR, "Failed to serialize state message")
        return ServiceNode(
            "ANCS.STATE",
            ServiceInfo(
                "ANCS.STATE",
                stateJson.toByteArray()
            ),
            routerTable,
            StrategyType.BLE
        )
    }

    /**
     * The state of the device [deviceId] now: the machine's state, with the current consumer's
     * addresses and ids as a state change reports them when it is that device, else blank as an
     * unhandled request reports them.
     */
    internal fun currentStateNode(deviceId: ProtocolDeviceId): ServiceNode {
        val machine = stateMachine
        val consumer = machine.currentConsumer?.takeIf { it.protocolDeviceId == deviceId }
        val config = if (consumer == null) {
            AncsStateConfig("", "", TerminalInfo(deviceId.deviceIdHex, "", app.contract.DeviceType2.IPHONE), "", "")
        } else {
            val terminal = TerminalInfo(consumer.protocolDeviceId.deviceIdHex, consumer.connectionName, consumer.protocolType, deviceAddress = consumer.publicBluetoothAddress)
            // A failed register-id lookup and a null duid both become empty strings, so neither
            // one prevents the node from being built.
            AncsStateConfig(consumer.publicBluetoothAddress, consumer.connectingAddress, terminal, machine.registerService.getRegisterId().getOrDefault(""), machine.registerRepository.getDuid().orEmpty())
        }
        return stateNode(machine.state, config)
    }

    // Chooses the subsys or the linker entry by app identifier; failures come back from
    // reportNotification as a Result and are only logged.
    override fun onNotificationAdded(notification: AncsNotification, publicBluetoothAddress: String) {
        // Message notifications go only to the subsystem listener, without the fallback callback
        if ("com.apple.MobileSMS" == notification.appIdentifier) {
            val subsysListener = tasks.filterKeys { it == "com.oplus.subsys" }.values.firstOrNull()
            val result = reportNotification(publicBluetoothAddress, notification, subsysListener, false)
            val error = result.exceptionOrNull()
            if (error != null) {
                DiscLog.logInfoWithTag("AncsClient", "Fails to notify com.oplus.subsys with ANCS-${notification.appIdentifier}, error=${error.message}")
            }
        } else {
            // Every other app goes to the linker entry, with ancsCallback as the fallback.
            val linkerListener = tasks.filterKeys { it == "com.oplus.linker" }.values.firstOrNull()
            val result = reportNotification(publicBluetoothAddress, notification, linkerListener, true)
            val error = result.exceptionOrNull()
            if (error != null) {
                DiscLog.logInfoWithTag("AncsClient", "Fails to notify com.oplus.linker with ANCS-${notification.appIdentifier}, error=${error.message}")
            }
        }
    }

    override fun onNotificationRemoved(notification: AncsRemovedNotification, publicBluetoothAddress: String) {
        try {
            for (interceptor in interceptors) {
                // Removal checks pass null because there is no AncsNotification to inspect; a
                // failing policy drops the removal with only an info log.
                val result = interceptor.checkNotification(null)
                if (result.exceptionOrNull() != null) {
                    DiscLog.logInfoWithTag("AncsClient", "beforeReportAncsNotification failed, message=${result.exceptionOrNull()?.message}")
                    return
                }
            }
            val linkerListener = tasks.filterKeys { it == "com.oplus.linker" }.values.firstOrNull()
            // If no active terminal is found for publicBluetoothAddress, the node is sent with DEFAULT_TERMINAL.
            val terminalInfo = deviceTerminalRegistry.getActiveTerminalInfo(publicBluetoothAddress).getOrNull() ?: DEFAULT_TERMINAL
            // The node type is ANCS.NOTIFICATION.REMOVED, while the inner service name stays
            // ANCS.NOTIFICATION.
            val service = ServiceNode(
                "ANCS.NOTIFICATION.REMOVED",
                ServiceInfo(
                    "ANCS.NOTIFICATION",
                    Gson().toJson(notification)?.toByteArray()
                        ?: throw ServiceException(ErrorCode2.INTERNAL_ERROR, "Failed to serialize removedNotification")
                ),
                terminalInfo,
                StrategyType.BLE
            )
            DiscLog.logErrorWithTag("AncsClient", "onNotificationRemoved notificationUid=${notification.notificationUid}, ancsServiceCallback=${ancsCallback?.hashCode()}")
            val callback = linkerListener?.listener
            if (linkerListener != null && callback != null) {
                callback.onServiceFound(service)
            } else {
                val cb = ancsCallback
                if (cb != null) ServiceNodeListener.LinkerNodeHelper.notifyLinker(cb, service)
            }
        } catch (e: Throwable) {
            DiscLog.reportErrorWithTag("AncsClient", "receiveRemovedNotification failed. message=${e.message}")
        }
    }

    // Checks each policy against the notification, resolves the terminal, serializes the
    // notification and delivers it. When isLinker is false and the entry has no listener, the node
    // is not sent, yet success is returned. Every exception becomes Result.failure.
    private fun reportNotification(
        publicBluetoothAddress: String,
        notification: AncsNotification,
        listenerEntry: DiscoveryListenerEntry?,
        isLinker: Boolean
    ): Result<Unit> {
        return try {
            for (interceptor in interceptors) {
                val result = interceptor.checkNotification(notification)
                val error = result.exceptionOrNull()
                if (error != null) {
                    DiscLog.logInfoWithTag("AncsClient", "beforeReportAncsNotification failed, appIdentifier=${notification.appIdentifier}. message=${error.message}")
                    // Returns from inside try, so the catch below does not log this failure a
                    // second time.
                    return Result.failure(error)
                }
            }
            val terminalInfo = deviceTerminalRegistry.getActiveTerminalInfo(publicBluetoothAddress).getOrNull() ?: DEFAULT_TERMINAL
            val service = ServiceNode(
                "ANCS.NOTIFICATION",
                ServiceInfo(
                    "ANCS.NOTIFICATION",
                    Gson().toJson(notification)?.toByteArray()
                        ?: throw ServiceException(ErrorCode2.INTERNAL_ERROR, "Failed to serialize notification")
                ),
                terminalInfo,
                StrategyType.BLE
            )
            DiscLog.logErrorWithTag("AncsClient", "onNotificationFound ancsServiceCallback=${ancsCallback?.hashCode()}, appIdentifier=${notification.appIdentifier}")
            val callback = listenerEntry?.listener
            // Only the listener is tested, because a null entry already yields a null listener.
            if (callback != null) {
                callback.onServiceFound(service)
            } else if (isLinker) {
                val cb = ancsCallback
                if (cb != null) ServiceNodeListener.LinkerNodeHelper.notifyLinker(cb, service)
            }
            Result.success(Unit)
        } catch (e: Throwable) {
            DiscLog.logInfoWithTag("AncsClient", "onNotificationFound exception, appIdentifier=${notification.appIdentifier}. message=${e.message}")
            Result.failure(e)
        }
    }

    // Requests unbinding of the device named by options. An empty id fails with INTERNAL_ERROR
    // before anything changes. Otherwise the hex id is parsed, the event goes to the machine, the
    // terminal is dropped from the repository, and key and pairing cleanup starts in the
    // background. A non-String deviceId or a non-ProtocolPayload payload throws to the caller.
    fun unbindAncs(options: OptionsWrapper): Result<Unit> {
        DiscLog.logErrorWithTag("AncsClient", "unbindAncs options=$options")
        val id = options.deviceId as String
        if (id.isEmpty()) {
            return Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, "Invalid protocolDeviceId"))
        }
        val deviceId = ProtocolDeviceId.create(ParsingUtils.parseHex(id), null)
        val request = UnbindRequestEvent(UnbindTarget(deviceId, (options.payload as ProtocolPayload).value))
        stateMachine.triggerOrReport(request, deviceId)
        // Called on the BoundIPhoneRepository type itself, not on the deviceTerminalRegistry
        // instance.
        BoundIPhoneRepository.removeTerminalInfo(deviceId)
        // Stored keys and the paired record are removed in the background
        scope.launch { unbindDevice(id) }
        // Returned before unbindDevice finishes, so success means only that the steps were
        // started; the cleanup's outcome shows only in the logs.
        return Result.success(Unit)
    }

}
