/*
 * Runs BLE service discovery for each client as an aging task and turns matched connect packets
 * into discovery results. startDiscovery maps the options and hashes the host address with the
 * service name. It then stores an AgingTask keyed by client in taskRegistry, starts aging and
 * starts the BLE scan, while isDispatchable removes that task again. Registry listener callbacks
 * drive updateAdvertisingAccordingActiveTasks, so advertising follows the ACTIVE tasks.
 * sendConnectPacket matches BLE packets to tasks by session hash and forwards one DiscoverRequest
 * per match, timing the first match against the start that startDiscovery resets.
 */
package app.ble.scan

import android.os.SystemClock
import app.contract.DeviceKey
import app.contract.DeviceTarget
import app.contract.DiscoveryClient
import app.contract.ErrorCode2
import app.contract.SchedulerEvent
import app.contract.NamingService as ScanResultEmitter
import app.contract.ServiceException
import app.contract.ServiceInfo2
import app.contract.ServiceScope
import app.discovery.core.ServiceHash
import app.discovery.result.ConnMetadata
import app.listener2.DiscoveryOptions2
import app.log5.DiscLog
import app.scan.filter.ScanFilterStage
import app.blescan.TimeSource
import app.device6.DeviceHelper
import app.scope.ServiceClients
import app.service.api.PacketSink
import app.service.api.ServiceDispatcher
import ble.advertise.BleServiceRegister
import torvelin.DiscoverRequestMapper
import discovery.aging.AgingMonTaskContainer
import discovery.aging.AgingTask
import discovery.aging.removeTask
import app.ble.scan.TaskCountMonitorCallback
import discovery.aging.TaskRecord
import discovery.aging.AgingStatus as TaskState
import discovery.aging.updateTask
import discovery.core.output.DiscoverRequest
import encoding.DiscoveryLog
import app.ble3.BleEnvironment
import kotlinx.coroutines.launch
import lan.discovery.ExtendedDiscoveredResult
import lan.discovery.ProtocolDiscoveredResult
import lan.discovery.SystemServiceDiscoveredResult
import app.split.SplitInfo

class BleServiceMonitor internal constructor (
    private val bleService: BleDiscover,
    private val advertiser: BleServiceRegister,
    private val dispatcher: BleEnvironment,
) : ServiceDispatcher, PacketSink {
    /**
     * Shared by every method here: tasks maps each client to its single AgingTask, and the
     * registry's dispatcher runs the asynchronous update and remove steps.
     */
    internal val taskRegistry = AgingMonTaskContainer()
    private val clock: TimeSource = DeviceHelper()
    private var startMillis = SystemClock.elapsedRealtime()
    /**
     * Time from the latest startDiscovery to the first matched packet; 0 means not yet recorded.
     */
    private var firstFoundMillis = 0L
    private var pendingTasks: MutableList<ScanFilterStage> = mutableListOf()

    init {
        // Task count changes and aging re-evaluate advertising against the still active tasks.
        taskRegistry.listener = TaskCountMonitorCallback(this)
    }

    // Advertises the sessions of all active tasks, or stops advertising when none is active.
    internal suspend fun updateAdvertisingAccordingActiveTasks() {
        val activeTasks = taskRegistry.tasksWithState(TaskState.ACTIVE)
        DiscLog.logWarningWithTag(TAG, "updateAdvertisingAccordingActiveTasks, activeMonTasksSize=${activeTasks.size}")

        if (activeTasks.isNotEmpty()) {
            val shouldUpdate = activeTasks.isNotEmpty()
            if (shouldUpdate) {
                val sessions = activeTasks.map { it.record.session }
                val newSessions = sessions.toList()
                // Advertises one session per active task; a failed Result is only logged, never
                // rethrown.
                val adjudiacationResult = advertiser.adjustDiscovery(newSessions)
                adjudiacationResult.getOrElse {
                    DiscLog.logError(TAG, "startServiceRequest failed. msg=", it)
                }
            }
        } else {
            advertiser.stop()
        }
    }

    // Re-activates the tasks whose session hash was seen and reports each one as a found service.
    override fun sendConnectPacket(packet: ProtocolDiscoveredResult) {
        val metadata = packet.deviceInfo
        // Only BLE connections are handled; packets with any other metadata are dropped.
        if (metadata !is ConnMetadata.BleConn) {
            return
        }
        // Duplicate hashes collapse into the set, and a packet with no devices matches no task.
        val currentSyncHashes = packet.devices.map { it.encoded }.toSet()
        val foundTasks = mutableListOf<AgingTask>()
        val connectedTasks = taskRegistry.tasks.values
        connectedTasks.filter { task -> task.record.session.encoded in currentSyncHashes }.forEach {
            // Only INACTIVE tasks are promoted; other statuses stay, but every matched task gets
            // staleCount reset and is reported.
            if (it.status == TaskState.INACTIVE) {
                it.status = TaskState.ACTIVE
            }
            it.staleCount = 0
            foundTasks.add(it)
        }

        val all = foundTasks

        for (task in all) {
            // Recorded once per startDiscovery, on the first reported task; e.g. a start at 1000
            // and a match at 1350 give 350.
            if (firstFoundMillis == 0L) {
                firstFoundMillis = clock.currentTimeMillis() - startMillis
                DiscLog.logWarningWithTag(TAG, "firstFoundMillis=$firstFoundMillis")
            }
            // The cast throws if the task's service info is not a ServiceInfo2; the target pairs
            // the task's host address with the packet's device name, and the key is the packet's
            // device id.
            dispatcher.consume(DiscoverRequest(ScanResultEmitter(SplitInfo(task.record.source.serviceInstance.serviceInfo as ServiceInfo2), DeviceTarget(task.record.source.hostInfo.address, packet.deviceName), DeviceKey.AddressKey(packet.protocolDeviceId.deviceIdHex), ServiceScope.SERVICE_SCOPE_BLE), ConnMetadata.BleConn(metadata.address)))
        }
    }

    override fun sendDiscoveryPacket(packet: SystemServiceDiscoveredResult) {
    }
    override fun sendHeartbeatPacket(packet: ExtendedDiscoveredResult) {
    }

    /**
     * Scores this dispatcher: 99 only for a BLE plan whose type is ServiceDiscoveryOptions,
     * otherwise 0, e.g. a non-BLE plan of that type still gets 0.
     */
    override fun getDispatchResult(options: DiscoveryOptions2): Int {
        if (options.plan.medium != SchedulerEvent.BLE) {
            return 0
        }
        return when (options.type) {
            "ServiceDiscoveryOptions" -> 99
            else -> 0
        }
    }

    /**
     * Acts as stop: it removes the client's task and returns true only if one existed; the
     * registry cleanup runs later on its dispatcher, so it may not have finished when this
     * returns.
     */
    override fun isDispatchable(client: DiscoveryClient): Boolean {
        val task = taskRegistry.tasks.remove(client)
        if (task != null) {
            taskRegistry.dispatcher.launch { taskRegistry.removeTask() }
        }
        task ?: return false
        DiscoveryLog.logVerboseTagged(TAG, "stopDiscovery client=$client")
        return true
    }

    /** ServiceDispatcher's name for startDiscovery. */
    override suspend fun dispatchRequest(options: DiscoveryOptions2): Result<Boolean> = startDiscovery(options)

    suspend fun startDiscovery(options: DiscoveryOptions2): Result<Boolean> {
        DiscoveryLog.logVerboseTagged(TAG, "startDiscovery client=${options.client}, type=${options.type}")

        DiscLog.logWarningWithTag("BleMonConfig", "toBleMonConfig In.")
        // A mapping failure returns INTERNAL_ERROR with the mapper's message before anything is
        // registered.
        val splitInfo = DiscoverRequestMapper.toRequest(options).getOrElse {
            return Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, (it.message)))
        }
        val serviceHash = ServiceHash.ServiceHashFactory.fromStrings(splitInfo.hostInfo.address,
            (splitInfo.serviceInstance.serviceInfo as ServiceInfo2).serviceName)
        serviceHash ?: return Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, "calculateServiceHash failed."))
        val monConfig = ScanRequest(ServiceClients.monitorClient, 5000L, 2)
        val record = TaskRecord(splitInfo, serviceHash, monConfig)
        startMillis = clock.currentTimeMillis()
        firstFoundMillis = 0L
        val task = AgingTask(options.client, record)
        // A second start for the same client replaces its earlier task.
        taskRegistry.tasks[options.client] = task
        taskRegistry.dispatcher.launch { taskRegistry.updateTask() }
        taskRegistry.startAging()
        // The scan's Result is returned unchanged; on failure the task stays registered.
        val r = bleService.startServiceDiscovery(record.scanResult)
        r.getOrElse { DiscLog.logError(TAG, "Normal service-scan failed, msg=", it) }

        return r
    }

    override fun create() = Unit
    override fun release() = Unit

    companion object {
        private const val TAG = "BleServiceMonitor"
    }
}
