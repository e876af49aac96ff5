/*
 * Runs BLE service advertising with one task per discovery client, and ends tasks on timeout, on
 * restart, on request, or when a switch-state event arrives. A start request enters through
 * checkSessionActive. That method converts the options, runs each pre-start check in
 * advertisingSteps, stops any older task of the same client, then suspends while the start action
 * runs. A task that starts successfully is stored in tasks, and a coroutine on scope times it out
 * once its duration has elapsed. Every stop path removes the task from tasks first and then calls
 * stopAdvertisingTask, which runs the stop action and fails any still-suspended start. When a
 * failed packet's hash matches an announcing single-service task, discovery is stopped on the
 * adapter, and create must be called to receive onFusionStatus events from the SwitchStateMonitor.
 */
package ble.advertise

import app.advertise.AdvertiseOptionsBase
import app.advertise2.StopAdvertiseOptions
import app.advertise3.SingleServiceAdvertisement
import app.ble2.StartAdvertisingSetAction
import app.ble2.StopAdvertisingSetAction
import ble.advertise.filter.AdvFilter
import bluetooth.discovery.BluetoothDiscovererAdapter
import app.ble.scan.ScanListener
import app.blescan.TimeSource
import app.common.CommonHelper
import app.contract.DiscoveryClient
import app.contract.DiscoveryStrategy2
import app.contract.ErrorCode2
import app.contract.NamingService
import app.contract.ServiceException
import app.device6.DeviceHelper
import app.discovery.core.ServiceHash
import app.hex.ByteArrayExtKt2
import app.log5.DiscLog
import app.senseless.SenselessScheduler
import app.service.api.DeviceSessionHandler
import app.service.api.FusionEventListener
import app.service.api.PacketReceiver
import encoding.DiscoveryLog
import lan.discovery.DeviceDiscoveredResult
import lan.discovery.MultiDeviceDiscoveredResult
import logging.Logger2 as CommonLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.ConcurrentHashMap

class BleServiceAdvertiser(
    iosShareAdapter: BluetoothDiscovererAdapter,
    private val iosShareDataCache: SwitchStateMonitor
) : DeviceSessionHandler, ScanListener, PacketReceiver, FusionEventListener {

    /**
     * Invoked with a task to begin advertising; any failure it returns is reported through the
     * task's suspended continuation.
     */
    private val suspendableStartAction = StartAdvertisingSetAction

    /**
     * Invoked by stopAdvertisingTask for every task that is ended, whatever the reason.
     */
    private val stopAction = StopAdvertisingSetAction

    /**
     * Adapter whose discovery onPacketError stops when a packet matches an announcing task.
     */
    private val serviceCallback = iosShareAdapter

    /**
     * Consulted in list order: checkBeforeStart before each start, and onStopRequested on each
     * switch-state event. With an empty list every start passes and every event ends all tasks.
     */
    internal val advertisingSteps = mutableListOf<AdvFilter>()

    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Supplies the start time that prepareServiceAdvertising subtracts from the session's end time
     * to get the timeout delay.
     */
    private val clock: TimeSource = DeviceHelper()

    /**
     * At most one task per client; a new start for the same client replaces and stops the old one,
     * which is why timeouts check the entry before removing it.
     */
    private val tasks = ConcurrentHashMap<DiscoveryClient, AdvertiseTask>()

    /**
     * Called by the timeout coroutine. AdvertiseTask does not override hashCode, so the comparison
     * uses the default identity hash. The entry is removed only if it is still this task, so a
     * late timer of a task replaced by a restart leaves the newer task running.
     */
    private fun timeoutAdvertisingTask(task: AdvertiseTask) {
        val existed = tasks[task.client]

        if (existed != null) {
            if (existed.hashCode() == task.hashCode()) {
                val target = tasks.remove(task.client)
                if (target != null) {
                    stopAdvertisingTask(task = target, error = ErrorCode2.ADVERTISE_STOP_DUE_TO_TIMEOUT)
                }

            } else {
                // Logs both start times so a stale timer can be told apart from the task now
                // registered.
                val currentCreatedTime = existed.config.startedAtMillis
                val pastCreatedTime = task.config.startedAtMillis
                DiscLog.logErrorWithTag(
                    tag = "BleServiceAdvertiser",
                    msg = "timeoutBleAdvertisingTask ignore, currentTaskCreatedTime=$currentCreatedTime, pastTaskCreatedTime=$pastCreatedTime")
            }
        }
    }

    override fun stop() {

    }

    /**
     * Always fails with INTERNAL_ERROR; this advertiser does not adjust discovery.
     */
    override suspend fun adjustDiscovery(strategies: List<ServiceHash>): Result<Boolean> {
        return Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, "No implement startServiceRequest"))
    }

    /**
     * Entry point for starting an advertisement; a conversion failure is returned as-is and
     * nothing is stopped or started.
     */
    override suspend fun checkSessionActive(options: AdvertiseOptionsBase): Result<Boolean> {
        DiscoveryLog.logVerboseTagged("BleServiceAdvertiser", "startAdvertise client=${options.client}")
        val realOptions = CommonHelper.toStartAdvertiseConfig(advOptionsType = options)
            .getOrElse {
                return Result.failure(it)
            }

        return startServiceAdvertising(config = realOptions, options = options)
    }

    override fun create() {
        iosShareDataCache.addObserver(this)
    }

    override fun onPacketReceived(response: MultiDeviceDiscoveredResult) {

    }

    /**
     * Recomputes a hash for each announcing task and compares it with the endpoint hash carried in
     * the failed response.
     */
    override fun onPacketError(response: DeviceDiscoveredResult) {
        // Stop discovery when the received service hash belongs to an announcing task
        val matchedTasks = tasks.values.filter { it.state == BleDiscoverManager.ANNOUNCING }.filter { task ->
            val listener = task.config.listener

            // Only single-service advertisements carry the request and device id needed for the
            // hash; other listeners never match.
            if (listener is SingleServiceAdvertisement) {
                val request = listener.request
                // The host address and service name, the names SingleServiceAdvertisement hashes.
                val codeName = request.host.address
                val serviceUUID = request.service.serviceInfo.serviceName
                // The hash input is, in this order, the response channel's address bytes, the
                // listener's device id address bytes, then the UTF-8 bytes of the host address and
                // the service name. Changing the order or the encoding changes the hash.
                val content = ByteArrayExtKt2.concatBytes(
                    response.channel.addressBytes,
                    listener.deviceId.addressBytes,
                    codeName.encodeToByteArray(),
                    serviceUUID.encodeToByteArray()
                )
                val digest = try {
                    val messageDigest = MessageDigest.getInstance("SHA-256")
                    messageDigest.update(content, 0, content.size)
                    messageDigest.digest()
                } catch (e: NoSuchAlgorithmException) {
                    // If SHA-256 is unavailable, the failure is logged and the task is treated as
                    // not matching rather than failing the callback.
                    CommonLog.log("HashFunction", "Sha256 NoSuchAlgorithmException, ${e.message}")
                    null
                }
                val serviceHash = if (digest == null) {
                    null
                } else {
                    // Only the first 6 of the 32 digest bytes form the ServiceHash that is
                    // compared with the endpoint.
                    val hashBytes = digest.copyOf(6)
                    if (hashBytes.size != 6) {
                        throw ServiceException(ErrorCode2.INTERNAL_ERROR, "Invalid service hash.")
                    }
                    ServiceHash(hashBytes)
                }
                serviceHash?.encoded == response.endpoint.encoded
            } else {
                false
            }
        }

        // One match is enough; discovery is stopped once, however many tasks matched.
        if (matchedTasks.firstOrNull() != null) {
            serviceCallback.stopDiscovery()
        }

    }

    override fun notifyClient(client: DiscoveryClient) {
        val task = tasks[client] ?: return

        val advertisement = task.config.listener
    }

    /**
     * Ends every task for which no advertising step fails onStopRequested for this status. Because
     * none stops calling steps at the first failure, later steps are not consulted for that task,
     * and the task keeps running. With no steps, every task is ended.
     */
    override fun onFusionStatus(status: ErrorCode2) {
        val tasksNeedRemove = tasks.values.filter { task ->
            advertisingSteps.none { step ->
                val result = step.onStopRequested(
                    stopOptions = StopAdvertiseOptions(
                        task = task, error = status
                    )
                )
                val error = result.exceptionOrNull()
                if (error != null) {
                    DiscoveryLog.logWarningTagged("BleServiceAdvertiser", "stopAdvertisingTask failed, message= ${error.message}")
                    true
                } else {
                    false
                }
            }
        }

        // Stopping only what remove returns keeps a task that was already removed elsewhere from
        // being stopped twice.
        val clients = tasksNeedRemove.map { it.client }
        clients.distinct().forEach {
            tasks.remove(it)?.let { task ->
                stopAdvertisingTask(task = task, error = status)
            }
        }
    }

    /**
     * Returns 100 only for BLE-strategy options whose type string is exactly
     * ServiceAdvertiseOptions; every other case gives 0.
     */
    override fun getSessionState(options: AdvertiseOptionsBase): Int {
        return if (options.plan.strategy != DiscoveryStrategy2.BLE) {
            0
        } else {
            if (options.type == "ServiceAdvertiseOptions") {
                100
            } else {
                0
            }
        }
    }

    /**
     * Creates the task keyed by config.settings and suspends until its start completes. The task
     * is stored and its timer launched only after a successful start, so a failed start leaves
     * tasks unchanged.
     */
    private suspend fun prepareServiceAdvertising(config: AdvertiseSession): Result<Boolean> {
        val task = AdvertiseTask(client = config.settings, config = config)
        val startTime = clock.currentTimeMillis()
        val result = suspendableStartAdvertise(task = task)

        if (result.isSuccess) {
            tasks[task.client] = task

            // Stop the task once its advertising duration has elapsed
            scope.launch {
                // The timeout is measured from the session's startedAtMillis, not from now. For
                // example, with durationMillis 10000, startedAtMillis 1000 and startTime 1500, the
                // wait is 9500 ms. A non-positive wait is logged and the task times out at once.
                val waitingMillis = config.durationMillis + config.startedAtMillis - startTime
                if (waitingMillis <= 0) {
                    DiscLog.logInfoWithTag("BleServiceAdvertiser", "Ble advertisement started, but durationMillis=${waitingMillis} is invalid.")
                } else {
                    delay(waitingMillis)
                }
                // Also runs after the task was stopped or replaced; timeoutAdvertisingTask then
                // finds no entry or a different one and does nothing but log.
                timeoutAdvertisingTask(task = task)
            }
        }

        // Re-wraps the outcome so callers get true on success, whatever value the start produced.
        val error = result.exceptionOrNull()
        return if (error == null) {
            Result.success(true)
        } else {
            Result.failure(error)
        }
    }

    /**
     * A failing pre-start check returns before the client's old task is touched, so a rejected
     * restart leaves the current advertisement running.
     */
    private suspend fun startServiceAdvertising(config: AdvertiseSession, options: AdvertiseOptionsBase): Result<Boolean> {
        DiscoveryLog.logVerboseTagged("BleServiceAdvertiser", "startServiceAdvertising client=${config.settings}, strategy=${config.listener.name}")
        for (i in advertisingSteps) {
            val result = i.checkBeforeStart(session = config, options = options)
            val error = result.exceptionOrNull()
            if (error != null) {
                return Result.failure(error)
            }
        }

        // The previous task of the same client is removed and stopped with
        // ADVERTISE_STOP_DUE_TO_RESTART before the new one starts.
        tasks.remove(config.settings)?.let {
            stopAdvertisingTask(task = it, error = ErrorCode2.ADVERTISE_STOP_DUE_TO_RESTART)
        }

        return prepareServiceAdvertising(config = config)
    }

    /**
     * Callers remove the task from tasks before calling this. It runs the stop action, then fails
     * the task's start continuation with the given error if that continuation is still suspended,
     * so a caller waiting in checkSessionActive returns that error.
     */
    private fun stopAdvertisingTask(task: AdvertiseTask, error: ErrorCode2) {
        val continuation = task.timeoutContinuation
        val strategyName = task.config.listener.name

        DiscoveryLog.logVerboseTagged("BleServiceAdvertiser", "stopAdvertisingTask client=${task.client}, strategy=${strategyName}, error=${error.code}, taskIsSuspending=${continuation?.isActive}")

        stopAction(task)

        if (continuation != null) {
            val result = Result.failure<Boolean>(ServiceException(error = error))
            // The isActive check keeps a continuation that was already resumed from being resumed
            // again, which would throw.
            if (continuation.isActive) {
                continuation.resume(value = result, onCancellation = null)
            }
        }

        if (tasks.isEmpty()) {
        }
    }

    /**
     * Stores the continuation on the task before running the start action, so stopAdvertisingTask
     * can end the wait from another path. The start action runs inside the suspend block. If it
     * returns an error, the continuation is resumed with that failure at once; otherwise the call
     * stays suspended until something else resumes it.
     */
    private suspend fun suspendableStartAdvertise(task: AdvertiseTask): Result<Boolean> {
        return suspendCancellableCoroutine { continuation ->
            task.timeoutContinuation = continuation
            val client = task.client
            val timeoutMillis = task.config.durationMillis
            val advertiseMode = task.config.listener.advertiseMode
            val strategyName = task.config.listener.name
            DiscoveryLog.logVerboseTagged("BleServiceAdvertiser", "suspendableStartAdvertise client=${client}, timeoutMillis=$timeoutMillis, advertiseMode=${advertiseMode}, strategy=${strategyName}",)
            val startError = suspendableStartAction(task).exceptionOrNull()

            if (startError != null) {
                DiscoveryLog.logDebug("BleServiceAdvertiser", "resume suspendableStartAdvertise client=${client} due to ${startError.message}")
                task.timeoutContinuation?.let { courtine ->
                    val result = Result.failure<Boolean>(startError)
                    if (courtine.isActive) {
                        courtine.resume(value = result, onCancellation = null)
                    }
                }
            }
        }
    }

    override fun release() {
    }

    /**
     * Removes and stops the client's task with ADVERTISE_STOP_DUE_TO_REQUEST, returning true;
     * returns false when the client had no task.
     */
    override fun isSessionReady(client: DiscoveryClient): Boolean {
        val task = tasks.remove(client)
        return if (task == null) {
            false
        } else {
            DiscoveryLog.logVerboseTagged("BleServiceAdvertiser", "stopAdvertise, client=${client}, task=$task")
            stopAdvertisingTask(task = task, error = ErrorCode2.ADVERTISE_STOP_DUE_TO_REQUEST)
            true
        }
    }

    override fun onDeviceConnected(device: SenselessScheduler) {
        // Do not care
    }

    override fun onDeviceDisconnected(device: SenselessScheduler) {
        // Do not care
    }
}
