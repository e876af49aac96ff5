/*
 * Runs NSD advertising sessions one start at a time. startAdvertise runs the pre-check steps,
 * builds an AdvertiseConfig, takes the resourceFree flag and stops every active task, then
 * suspends while the state and start callbacks run. A task that starts successfully is kept in
 * activeTasks under its client, and a coroutine on a Default-dispatcher scope stops it when its
 * duration runs out. A task ends through timeout, onStop, isSessionReady or the next start; each
 * end calls the stop callback, turns the advertising state off and resumes a still-pending
 * continuation with a failure.
 */
package app.nsd.advertise

import app.advertise.AdvertiseOptionsBase
import app.advertise.DeviceAdvertiseOptions
import app.advertise.LowPowerAdvertiseOptions
import app.advertise4.AdvStopStrategyFilter
import app.advertise4.Step
import app.advertise4.StopListener
import app.contract.DiscoveryClient
import app.contract.DiscoveryStrategy2
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.log5.DiscLog
import app.nsd.MulticastLocks.AdvertiseLockToggle
import app.nsd.NsdAdvertiserAdapter
import app.device6.DeviceHelper
import app.service.api.DeviceSessionHandler
import utils.CommonUtils
import encoding.DiscoveryLog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import network.observer.NetworkLostHandler
import network.observer.NetworkRecoveryHandler
import network.observer.NetworkRetryHandler
import network.observer.NetworkStateHandler
import sysevent.SysEventTopic

internal class NsdAdvertiser(
    advertisingStateCallback: AdvertiseLockToggle,
) : DeviceSessionHandler, StopListener {
    private val startTaskCallback: (NsdAdvertisingTask) -> Result<Unit> = NsdAdvertiserAdapter.startAdvertiseAction
    private val stopTaskCallback: (NsdAdvertisingTask) -> Result<Unit> = NsdAdvertiserAdapter.stopAdvertiseAction
    /**
     * Turned on before each start and off after every failure or stop; its Result is only checked
     * when turning on.
     */
    private val advertisingStateCallback: (Boolean) -> Result<Unit> = advertisingStateCallback
    /**
     * Run in list order before each start; the first failure is returned before any state changes,
     * and an empty list skips the checks.
     */
    internal val preCheckers = mutableListOf<Step>()
    private val resourceHolder = AdvStopStrategyFilter()
    private val clock: TimeSource = CommonUtils
    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * Holds at most one task per client, and only tasks whose start succeeded.
     */
    private val activeTasks = ConcurrentHashMap<DiscoveryClient, NsdAdvertisingTask>()
    /**
     * True while no startAdvertise is between acquiring and releasing; a concurrent start fails at
     * once rather than waiting.
     */
    private val resourceFree = AtomicBoolean(true)

    /**
     * Called by the timer coroutine once a task's duration has passed; it stops the task only if
     * the same task is still the active one for its client.
     */
    private fun timeoutStopAdvertising(task: NsdAdvertisingTask) {
        val currentTask = activeTasks[task.client]
        if (currentTask != null) {
            // NsdAdvertisingTask is a data class, so its hash comes from client and config, and
            // AdvertiseConfig uses the identity hash; a timer left over from an older task for the
            // same client normally does not match a newer one and only logs.
            if (task.hashCode() == currentTask.hashCode()) {
                // remove returns null if another path took the task after the lookup, so the task
                // is not stopped twice.
                val clientRemoved = activeTasks.remove(task.client)
                if (clientRemoved != null) {
                    DiscLog.debug(
                        "NsdAdvertiser",
                        "timeoutStopAdvertising, client=${task.client} advertise stopped, because time run out"
                    )
                    stopTaskCallback(clientRemoved)
                    advertisingStateCallback(false)
                    task.continuation?.run {
                        val failure =
                            Result.failure<Boolean>(ServiceException(ErrorCode2.ADVERTISE_STOP_DUE_TO_TIMEOUT))
                        // Resuming an already resumed or cancelled continuation would throw, hence
                        // the isActive check.
                        if (isActive) {
                            resume(failure, null)
                        }
                    }
                }
            } else {
                DiscoveryLog.logErrorTagged(
                    "NsdAdvertiser",
                    "timeoutStopAdvertising ignore, " +
                            "currentTaskCreatedTime=${currentTask.config.createdAtMillis}, " +
                            "pastTaskCreatedTime=${task.config.createdAtMillis}"
                )
            }
        }
    }

    override fun onStop(errorCode: ErrorCode2) {
        stopAllAdvertising(errorCode)
    }

    /** DeviceSessionHandler's name for startAdvertise. */
    override suspend fun checkSessionActive(options: AdvertiseOptionsBase): Result<Boolean> = startAdvertise(options)

    /**
     * Returns a failure at once for a failed pre-check, a failed config build or a start already
     * in progress.
     */
    suspend fun startAdvertise(options: AdvertiseOptionsBase): Result<Boolean> {
        DiscLog.debug("NsdAdvertiser", "startAdvertise, client=${options.client}")
        var startResult: Result<Boolean>?
        for (checker in preCheckers) {
            checker.run().exceptionOrNull()?.let {
                return Result.failure(it)
            }
        }
        val config = DeviceHelper.toConnectorInfo(options)
        config.exceptionOrNull()?.let {
            return Result.failure(it)
        }
        val task = NsdAdvertisingTask(client = config.getOrThrow().client, config = config.getOrThrow())
        // Acquires the single start slot; every later path either releases it or rethrows after
        // releasing it.
        if (resourceFree.compareAndSet(true, false)) {
            DiscoveryLog.logWarningTagged("NsdAdvertiser", "acquireAdvertisingResource success, client=${task.client}")
        } else {
            DiscoveryLog.logWarningTagged(
                "NsdAdvertiser",
                "acquireAdvertisingResource failed, client=${task.client}, try again later."
            )
            return Result.failure(ServiceException(ErrorCode2.NSD_ADVERTISE_FAILED_ADV_IS_GOING_ON))
        }
        val now = clock.now()
        // Clears activeTasks and stops every running task, so at most one advertisement stays
        // active; their waiting callers receive NSD_ADVERTISE_FAILED_RESTART_REQUEST.
        stopAllAdvertising(ErrorCode2.NSD_ADVERTISE_FAILED_RESTART_REQUEST)
        startResult = try {
            suspendableStartAdvertise(task = task)
        } catch (e: Throwable) {
            resourceFree.set(true)
            throw e
        }
        if (startResult.isSuccess) {
            activeTasks[task.client] = task
            scope.launch {
                // Deadline minus the time read before starting: createdAt 1000, duration 5000, now
                // 1200 gives a delay of 4800; zero or less stops without waiting.
                val remaining = (task.config.createdAtMillis + task.config.durationMillis) - now
                if (remaining > 0) delay(remaining)
                timeoutStopAdvertising(task = task)
            }
        }
        DiscoveryLog.logWarningTagged("NsdAdvertiser", "releaseAdvertisingResource, client=${task.client}")
        resourceFree.set(true)
        // Any successful Result becomes success(true), even one that held false.
        return if (startResult.isSuccess) Result.success(true) else startResult
    }

    /**
     * Registers each of the four filter triggers once; the compareAndSet on its registered flag
     * makes a repeated create a no-op for that trigger.
     */
    override fun create() {
        with(resourceHolder) {
            if (wifiTrigger.registered.compareAndSet(false, true)) {
                wifiTrigger.lazyService.value.register(
                    topic = SysEventTopic.WifiTopic,
                    handler = NetworkStateHandler(wifiTrigger),
                )
            }
            if (quickConnectTrigger.registered.compareAndSet(false, true)) {
                quickConnectTrigger.lazyService.value.register(
                    topic = SysEventTopic.QuickConnectTopic,
                    handler = NetworkRetryHandler(quickConnectTrigger)
                )
            }
            if (networkTrigger.registered.compareAndSet(false, true)) {
                networkTrigger.lazyService.value.register(
                    topic = SysEventTopic.NetworkTopic,
                    handler = NetworkLostHandler(networkTrigger)
                )
            }
            if (screenTrigger.registered.compareAndSet(false, true)) {
                screenTrigger.lazyService.value.register(
                    topic = SysEventTopic.ScreenTopic,
                    handler = NetworkRecoveryHandler(screenTrigger)
                )
            }
            // Sets this advertiser, a StopListener whose onStop stops all tasks, as the filter's
            // stop callback; release clears it.
            stopCallback = this@NsdAdvertiser
        }
    }

    /**
     * Stops one task that has already been removed from activeTasks and wakes its caller with the
     * given error if it is still suspended.
     */
    private fun stopAdvertisingTask(task: NsdAdvertisingTask, errorCode: ErrorCode2) {
        val taskIsSuspending = task.continuation?.isActive
        DiscLog.logVerbose(
            "NsdAdvertiser",
            "stopAdvertisingTask client=${task.client}, " +
                    "error=${errorCode.description}, taskIsSuspending=$taskIsSuspending"
        )
        stopTaskCallback(task)
        advertisingStateCallback(false)
        task.continuation?.run {
            if (isActive) {
                resume(Result.failure(ServiceException(errorCode)), null)
            }
        }
    }

    private fun stopAllAdvertising(errorCode: ErrorCode2) {
        // Snapshots the tasks and clears the map before stopping them, so the stop callbacks run
        // on tasks no longer reachable by timeout or isSessionReady.
        val list = activeTasks.map { it.value }.toList()
        activeTasks.clear()
        list.forEach { stopAdvertisingTask(task = it, errorCode = errorCode) }
    }

    private suspend fun suspendableStartAdvertise(task: NsdAdvertisingTask): Result<Boolean> =
        suspendCancellableCoroutine<Result<Boolean>> {
            DiscoveryLog.logErrorTagged("NsdAdvertiser", "suspendableStartAdvertise, durationMillis: ${task.config.durationMillis}")
            // Stored before any callback runs so that code holding the task can resume the caller.
            task.continuation = it
            // If turning the state on fails, it is turned back off and the start callback is
            // skipped.
            advertisingStateCallback(true).exceptionOrNull()?.let { failure ->
                DiscoveryLog.logErrorTagged("NsdAdvertiser", "startAdvertising failed. msg=${failure.message}")
                advertisingStateCallback(false)
                if (it.isActive) {
                    it.resume(Result.failure<Boolean>(failure), null)
                }
                return@suspendCancellableCoroutine
            }
            // On success the continuation is not resumed here, so the call stays suspended until
            // something holding task.continuation resumes it.
            startTaskCallback(task).exceptionOrNull()?.let { failure ->
                advertisingStateCallback(false)
                if (it.isActive) {
                    it.resume(Result.failure<Boolean>(failure), null)
                }
            }
        }

    // Score for handling the given options; 0 means this advertiser does not apply.
    override fun getSessionState(options: AdvertiseOptionsBase): Int = when {
        options.plan.strategy != DiscoveryStrategy2.NSD -> 0
        options.type == "ServiceAdvertiseOptions" -> 0
        // Returns 100 only for NSD-strategy DeviceAdvertiseOptions wrapping
        // LowPowerAdvertiseOptions whose type is not ServiceAdvertiseOptions.
        options is DeviceAdvertiseOptions && options.options is LowPowerAdvertiseOptions -> 100
        else -> 0
    }

    /**
     * Mirrors create: each trigger is unregistered only if its flag was set, so release without
     * create does nothing.
     */
    override fun release() {
        with(resourceHolder) {
            if (wifiTrigger.registered.compareAndSet(true, false)) {
                wifiTrigger.lazyService.value.unregister(topic = SysEventTopic.WifiTopic)
            }
            if (quickConnectTrigger.registered.compareAndSet(true, false)) {
                quickConnectTrigger.lazyService.value.unregister(topic = SysEventTopic.QuickConnectTopic)
            }
            if (networkTrigger.registered.compareAndSet(true, false)) {
                networkTrigger.lazyService.value.unregister(topic = SysEventTopic.NetworkTopic)
            }
            if (screenTrigger.registered.compareAndSet(true, false)) {
                screenTrigger.lazyService.value.unregister(topic = SysEventTopic.ScreenTopic)
            }
            stopCallback = null
        }
    }

    /**
     * Stops the client's advertisement with ADVERTISE_STOP_DUE_TO_REQUEST and returns whether one
     * was active; an unknown client returns false.
     */
    override fun isSessionReady(client: DiscoveryClient): Boolean {
        return activeTasks.remove(client)?.also { task ->
            DiscoveryLog.logWarningTagged("NsdAdvertiser", "stopAdvertise, client=${client}, task=$task")
            stopAdvertisingTask(task = task, errorCode = ErrorCode2.ADVERTISE_STOP_DUE_TO_REQUEST)
        } != null
    }
}
