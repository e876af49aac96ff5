/*
 * Turns queued service registrations into BLE advertising, keeping at most one advertising task
 * per discovery client. checkSessionActive maps options to a service hash and enqueues a RegTask
 * in an aging container. The container's callbacks, through TaskStateListener, call
 * updateAdvertisingAccordingActiveTasks, which rebuilds one response advertisement from every
 * ACTIVE task. adjustDiscovery advertises a service request under the request client instead. Each
 * start first stops the client's previous task, then suspends on a continuation stored on the task
 * so stopAdvertisingTask can fail it.
 */
package ble.advertise

import ble.advertise.filter.AdvFilter
import app.advertise.AdvertiseOptionsBase
import app.advertise3.ServiceRequestAdvertisement
import app.advertise3.ServiceResponseAdvertisement
import app.ble.scan.ScanListener
import app.ble2.startAdvertisingSetAction
import app.ble2.stopAdvertisingSetAction
import app.contract.DiscoveryClient
import app.contract.DiscoveryStrategy2
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.discovery.core.ServiceHash
import app.header.ServiceSmartNetworking
import app.log5.DiscLog
import app.scope.ServiceClients
import app.senseless.SenselessScheduler
import app.service.api.DeviceSessionHandler
import app.service.api.FusionEventListener
import app.service.api.PacketReceiver
import mivalin.AgingRegTaskContainer
import mivalin.BleRegConfig
import mivalin.RegTask
import mivalin.AcBaseClient as TaskState
import torvelin.AdvertiseRequestMapper
import deviceid.LocalDeviceId
import encoding.DiscoveryLog
import lan.discovery.DeviceDiscoveredResult
import lan.discovery.MultiDeviceDiscoveredResult
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.suspendCancellableCoroutine

class BleServiceRegister constructor(
    marker: Int
) : DeviceSessionHandler, PacketReceiver, ScanListener, FusionEventListener {

    /**
     * Start and stop are function values over an AdvertiseTask; a failed start Result resumes the
     * caller waiting in suspendableStartAdvertise.
     */
    private val startAdvertiseAction: (AdvertiseTask) -> Result<Unit> = startAdvertisingSetAction

    private val stopAdvertiseAction: (AdvertiseTask) -> Result<Unit> = stopAdvertisingSetAction

    private val taskContainer = AgingRegTaskContainer()
    private val advertiseStrategies = mutableListOf<AdvFilter>()

    /**
     * The response client carries registered services and the request client carries
     * adjustDiscovery requests; entries are added only after a start succeeds.
     */
    private val advertisingTasks: ConcurrentHashMap<DiscoveryClient, AdvertiseTask> = ConcurrentHashMap()

    init {
        // Registers the callback that re-runs updateAdvertisingAccordingActiveTasks when the
        // container syncs, reports active tasks or ages them out.
        taskContainer.agingHandler = TaskStateListener(this)
    }

    /**
     * Example: with three RegTasks of which two are ACTIVE, one advertisement carrying both
     * service hashes replaces the previous one; with none ACTIVE the response advertising is
     * stopped and its entry removed.
     */
    suspend fun updateAdvertisingAccordingActiveTasks() {
        val activeTasks = taskContainer.tasks.values.filter { it.state == TaskState.ACTIVE }.toList()
        DiscLog.logErrorWithTag(TAG, "activeTasks size=${activeTasks.size}, tasks=${activeTasks.map {
            it.config
        }.toTypedArray().contentToString()}")
        if (activeTasks.isNotEmpty()) {
            val client = ServiceClients.responseClient
            val advertiseSession = buildAdvertiseSession(client, activeTasks)
            startServiceAdvertising(advertiseSession)
        } else {
            advertisingTasks.remove(ServiceClients.responseClient)?.also {
                stopAdvertisingTask(it, ErrorCode2.ADVERTISE_STOP_DUE_TO_REQUEST)
            }
        }
    }

    /**
     * Lists the local protocol device id with each active task's service hash in task order; the
     * session takes its durationMillis from that advertisement.
     */
    private fun buildAdvertiseSession(client: DiscoveryClient, activeTasks: List<RegTask>): AdvertiseSession {
        val localDI = LocalDeviceId.getProtocolDeviceId()
        val serviceHashCollection = activeTasks.map { it.config.serviceHash }.toList()
        val advertiseSetting = ServiceResponseAdvertisement(localDI, serviceHashCollection)
        return AdvertiseSession(
            settings = client,
            listener = advertiseSetting,
            token = ServiceSmartNetworking.getBluetoothName(),
            durationMillis = advertiseSetting.durationMillis
        )
    }

    override fun create() {
    }

    override fun release() {
    }

    override fun onDeviceConnected(scheduler: SenselessScheduler) {
    }

    override fun onDeviceDisconnected(scheduler: SenselessScheduler) {
    }


    override fun notifyClient(client: DiscoveryClient) {
        // do nothing.
    }

    /**
     * Stops only the request-client advertising from adjustDiscovery; response advertising for
     * registered services continues.
     */
    override fun stop() {
        advertisingTasks.remove(ServiceClients.requestClient)?.also {
            stopAdvertisingTask(it, ErrorCode2.ADVERTISE_STOP_DUE_TO_REQUEST)
        }
    }

    /**
     * Each call replaces earlier request advertising, since startServiceAdvertising stops the
     * request client's previous task first.
     */
    override suspend fun adjustDiscovery(services: List<ServiceHash>): Result<Boolean> {
        val advertise = ServiceRequestAdvertisement(services)
        val advertiseSetting = AdvertiseSession(
            settings = ServiceClients.requestClient,
            listener = advertise,
            token = ServiceSmartNetworking.getBluetoothName(),
            durationMillis = advertise.durationMillis
        )
        // The advertising result is not reported; the request is always accepted.
        startServiceAdvertising(advertiseSetting)
        return Result.success(true)
    }

    /**
     * Registration does not advertise directly: it only enqueues a RegTask, and advertising
     * follows from the container's callbacks. Mapping errors are rewrapped as INTERNAL_ERROR
     * keeping the mapper's message.
     */
    override suspend fun checkSessionActive(options: AdvertiseOptionsBase): Result<Boolean> {
        DiscoveryLog.logVerboseTagged(TAG, "startAdvertise client=${options.client}")
        DiscLog.logWarningWithTag("BleRegConfig", "toBleRegConfig In.")
        val bleRegConfigR: Result<BleRegConfig> = AdvertiseRequestMapper.toRequest(options).fold(
            onSuccess = { request ->
                // Hashed like the monitor side (BleServiceMonitor), so a monitor finds this service.
                val serviceHash = ServiceHash.ServiceHashFactory.fromStrings(
                    request.host.address,
                    request.service.serviceInfo.serviceName
                )
                if (serviceHash == null) {
                    Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, "calculateServiceHash failed."))
                } else {
                    Result.success(BleRegConfig(request, serviceHash))
                }
            },
            onFailure = {
                Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, it.message))
            }
        )
        val exception = bleRegConfigR.exceptionOrNull()
        if (exception == null) {
            val regTask = RegTask(options.client, bleRegConfigR.getOrThrow())
            taskContainer.enqueue(regTask)
            return Result.success(true)
        } else {
            return Result.failure(exception)
        }
    }

    override fun getSessionState(options: AdvertiseOptionsBase): Int {
        // Returns 99 only when the strategy is BLE and the type string equals
        // ServiceAdvertiseOptions exactly; every other combination yields 0.
        return when (options.plan.strategy) {
            DiscoveryStrategy2.BLE -> {
                if (options.type == "ServiceAdvertiseOptions") 99 else 0
            }
            else -> 0
        }
    }

    override fun isSessionReady(client: DiscoveryClient): Boolean {
        // Removes the client's RegTask directly from the container map; dequeue runs only when a
        // task was removed, and the result tells whether one existed.
        val regTask = taskContainer.tasks.remove(client)
        if (regTask != null) {
            taskContainer.dequeue()
        }
        return if (regTask != null) {
            DiscoveryLog.logVerboseTagged(TAG, "stopAdvertise client=$client, config=${regTask.config}")
            true
        } else false
    }

    override fun onPacketReceived(result: MultiDeviceDiscoveredResult) {
        taskContainer.activeTasks(result.devices)
    }

    override fun onPacketError(result: DeviceDiscoveredResult) {
    }

    override fun onFusionStatus(error: ErrorCode2) {
    }

    private suspend fun prepareServiceAdvertising(session: AdvertiseSession): Result<Boolean> {
        // The task enters advertisingTasks only after the suspended start returns success, so
        // while the start is pending, stop() and the other stop paths cannot find it.
        val refTask = AdvertiseTask(session.settings, session)
        return suspendableStartAdvertise(refTask).also {
            if (it.isSuccess) {
                advertisingTasks[session.settings] = refTask
            }
        }.map { true }
    }


    private suspend fun startServiceAdvertising(session: AdvertiseSession): Result<Boolean> {
        DiscoveryLog.logVerboseTagged(TAG, "startServiceAdvertising client=${session.settings}, strategy=${session.listener.name}")
        // Every filter must pass in order; the first failure is returned before any existing
        // advertising is touched.
        for (advertiser in advertiseStrategies) {
            advertiser.checkBeforeStart(session).onFailure {
                return Result.failure(it)
            }
        }
        // Stopping the old task with ADVERTISE_STOP_DUE_TO_RESTART resumes any caller still
        // waiting on it with that error.
        advertisingTasks.remove(session.settings)?.also {
            stopAdvertisingTask(it, ErrorCode2.ADVERTISE_STOP_DUE_TO_RESTART)
        }
        return prepareServiceAdvertising(session)
    }

    private fun stopAdvertisingTask(task: AdvertiseTask, errorCode: ErrorCode2) {
        val timeoutContinuation = task.timeoutContinuation
        val strategy = task.config.listener.name
        DiscoveryLog.logVerboseTagged(
            TAG, "stopAdvertisingTask client=${task.client}, strategy=$strategy, error=" +
                    "${errorCode.code}, taskIsSuspending=${timeoutContinuation?.isActive}"
        )
        stopAdvertiseAction(task)
        // A caller still suspended in suspendableStartAdvertise for this task gets a failure
        // carrying errorCode; the isActive check skips continuations already resumed or cancelled.
        if (timeoutContinuation != null) {
            val result = Result.failure<Boolean>(ServiceException(errorCode))
            if (timeoutContinuation.isActive) {
                timeoutContinuation.resume(result, null)
            }
        }
        if (advertisingTasks.isEmpty()) {
            // Nothing to do when no advertising task remains.
        }
    }


    private suspend fun suspendableStartAdvertise(task: AdvertiseTask): Result<Boolean> {
        // Returns only once the stored continuation is resumed, for instance with the start
        // failure below or by stopAdvertisingTask; cancelling the caller ends it with
        // CancellationException.
        return suspendCancellableCoroutine<Result<Boolean>> { continuation ->
            val client = task.client
            val listener = task.config.listener
            val timeoutMillis = task.config.durationMillis
            DiscoveryLog.logVerboseTagged(
                TAG, "suspendableStartAdvertise client=$client, timeoutMillis=$timeoutMillis, " +
                        "advertiseMode=${listener.advertiseMode}, strategy=${listener.name}"
            )
            // Stored before starting so a stop arriving while the start is under way can resume
            // the same continuation.
            task.timeoutContinuation = continuation
            startAdvertiseAction(task).onFailure {
                DiscoveryLog.logErrorTagged(TAG, "resume suspendableStartAdvertise client=$client due to ${it.message}")
                // Resumes through the field, guarded by isActive, so a continuation already
                // resumed elsewhere is not resumed twice.
                task.timeoutContinuation?.apply {
                    if (isActive) {
                        resume(Result.failure(it), null)
                    }
                }

            }
        }
    }

    companion object {
        const val TAG = "BleServiceRegister"
    }
}
