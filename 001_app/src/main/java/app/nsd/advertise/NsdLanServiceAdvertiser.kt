/*
 * Advertises one NSD service at a time for discovery clients, keeping the caller suspended while
 * the advertisement starts. startAdvertise runs the advertisers steps and builds a task from the
 * options. It then stops every recorded task, switches the lock on and starts the new task inside
 * a cancellable coroutine whose continuation is kept on the task. Tasks that start successfully
 * are kept in clients by client. isSessionReady stops one of them, and stopAll stops them all,
 * also through onStop once create has made this object the filter's stop callback. create and
 * release register and unregister the four system-event triggers in matching pairs.
 */
package app.nsd.advertise

import app.contract.DiscoveryClient
import app.contract.DiscoveryStrategy2
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.device6.DeviceHelper
import sysevent.SysEventTopic
import encoding.DiscoveryLog
import encoding.DiscoveryLog.logErrorTagged as logErrorWithTag
import encoding.DiscoveryLog.logWarningTagged as logWarningWithTag
import app.nsd.NsdAdvertiserAdapter
import network.observer.NetworkLostHandler
import network.observer.NetworkRecoveryHandler
import network.observer.NetworkRetryHandler
import network.observer.NetworkStateHandler
import app.advertise.AdvertiseOptionsBase
import app.advertise.DeviceAdvertiseOptions
import app.advertise.NsdModelIdAdvertiseOptions
import app.service.api.DeviceSessionHandler
import app.advertise4.AdvStopStrategyFilter
import app.advertise4.Step
import app.advertise4.StopListener
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.suspendCancellableCoroutine

internal class NsdLanServiceAdvertiser(
    lockToggle: (Boolean) -> Result<Unit>,
) : DeviceSessionHandler, StopListener {

    private val startTask: (NsdAdvertisingTask) -> Result<Unit> = NsdAdvertiserAdapter.startAdvertiseAction
    private val stopTask: (NsdAdvertisingTask) -> Result<Unit> = NsdAdvertiserAdapter.stopAdvertiseAction
    private val advertiseToggle: (Boolean) -> Result<Unit> = lockToggle

    /**
     * Holds the four system-event triggers and the stop callback; create and release flip each
     * trigger's registered flag.
     */
    private val registrations = AdvStopStrategyFilter()
    /**
     * Holds only tasks whose start succeeded; entries leave through isSessionReady or stopAll.
     */
    private val clients: ConcurrentHashMap<DiscoveryClient, NsdAdvertisingTask> = ConcurrentHashMap()
    /**
     * Run in list order before every start; the first failing step aborts startAdvertise with its
     * exception.
     */
    internal val advertisers: ArrayList<Step> = arrayListOf()

    override fun onStop(error: ErrorCode2) {
        stopAll(error)
    }

    internal fun stopAdvertisingTask(client: NsdAdvertisingTask, error: ErrorCode2) {
        val continuation = client.continuation
        DiscoveryLog.logVerboseTagged(
            "NsdStandardAdvertiser",
            "stopAdvertisingTask client=${client.client}, error=${error.code}, taskIsSuspending=${
                continuation?.isActive
            }"
        )
        // Stops the task, then releases the lock that suspendableStartAdvertise took with
        // advertiseToggle(true).
        stopTask(client)
        advertiseToggle(false)
        // Resumes a caller still suspended in suspendableStartAdvertise with a ServiceException
        // carrying the error; the isActive check skips continuations already resumed or cancelled,
        // since resuming twice throws.
        continuation?.run {
            val failure = Result.failure<Boolean>(ServiceException(error))
            if (isActive) {
                resume(failure, null)
            }
        }

    }

    /** DeviceSessionHandler's name for startAdvertise. */
    override suspend fun checkSessionActive(options: AdvertiseOptionsBase): Result<Boolean> = startAdvertise(options)

    suspend fun startAdvertise(options: AdvertiseOptionsBase): Result<Boolean> {
        DiscoveryLog.logDebug("NsdStandardAdvertiser", "startAdvertise, client=${options.client}")

        advertisers.forEach {
            // A failed step returns its exception from startAdvertise; a successful one only moves
            // on to the next step.
            return it.run().exceptionOrNull()?.let { e -> Result.failure<Boolean>(e) } ?: return@forEach
        }

        val info = DeviceHelper.toConnectorInfo(options).getOrElse {
            return Result.failure(it)
        }
        val client = info.client
        val task = NsdAdvertisingTask(client, info)
        // Stops every recorded task with the restart code before starting, so a client A that is
        // advertising when client B starts is stopped and removed from clients.
        stopAll(ErrorCode2.NSD_ADVERTISE_FAILED_RESTART_REQUEST)
        val result = suspendableStartAdvertise(task)
        if (result.isSuccess) {
            clients[client] = task
        }
        // Keeps only the exception; any success is reported as true.
        return result.exceptionOrNull()?.let { Result.failure<Boolean>(it) } ?: Result.success(true)
    }

    override fun create() {
        val filter = registrations
        val wifiTrigger = filter.wifiTrigger
        // compareAndSet(false, true) makes a repeated create register each topic only once.
        if (wifiTrigger.registered.compareAndSet(false, true)) {
            wifiTrigger.lazyService.value.register(SysEventTopic.WifiTopic, NetworkStateHandler(wifiTrigger))
        }
        val networkTrigger = filter.networkTrigger
        if (networkTrigger.registered.compareAndSet(false, true)) {
            networkTrigger.lazyService.value.register(SysEventTopic.NetworkTopic, NetworkLostHandler(networkTrigger))
        }
        val quickConnectTrigger = filter.quickConnectTrigger
        if (quickConnectTrigger.registered.compareAndSet(false, true)) {
            quickConnectTrigger.lazyService.value.register(SysEventTopic.QuickConnectTopic, NetworkRetryHandler(quickConnectTrigger))
        }
        val screenTrigger = filter.screenTrigger
        if (screenTrigger.registered.compareAndSet(false, true)) {
            screenTrigger.lazyService.value.register(SysEventTopic.ScreenTopic, NetworkRecoveryHandler(screenTrigger))
        }
        // Lets the filter call onStop, which stops all tasks.
        filter.stopCallback = this
    }

    internal fun stopAll(error: ErrorCode2) {
        // Snapshots and clears the map before stopping, so tasks are stopped from the copy and
        // isSessionReady finds none of them afterwards.
        val tasks = clients.map { it.value }
            .toList()
        clients.clear()
        tasks.forEach { task -> stopAdvertisingTask(task, error) }
    }

    private suspend fun suspendableStartAdvertise(
        task: NsdAdvertisingTask
    ): Result<Boolean> = suspendCancellableCoroutine { continuation ->
        logErrorWithTag(
            "NsdStandardAdvertiser",
            "suspendableStartAdvertise, durationMillis: ${task.config.durationMillis}"
        )
        // Stored before starting so stopAdvertisingTask can later resume this caller with a
        // failure.
        task.continuation = continuation
        val toggleResult = advertiseToggle(true)

        // If switching the lock on fails, the lock is switched off again and the caller resumes
        // with that failure without the task being started.
        toggleResult.exceptionOrNull()?.also {
            logErrorWithTag("NsdStandardAdvertiser", "startAdvertising failed. msg=${it.message}")
            advertiseToggle(false)
            if (continuation.isActive) {
                continuation.resume(Result.failure(it), null)
            }
            return@suspendCancellableCoroutine
        }

        // When startTask succeeds nothing here resumes the continuation, so the caller stays
        // suspended until it is resumed elsewhere or cancelled.
        startTask(task).exceptionOrNull()?.also {
            advertiseToggle(false)
            if (continuation.isActive) {
                continuation.resume(Result.failure(it), null)
            }
        }
    }


    // 100 claims NSD model-id advertisements; everything else is declined with 0.
    override fun getSessionState(options: AdvertiseOptionsBase): Int = when {
        // Checks run in order, so a model-id option under a non-NSD plan still gets 0.
        options.plan.type != DiscoveryStrategy2.NSD -> 0
        options.type == "ServiceAdvertiseOptions" -> 0
        options is DeviceAdvertiseOptions && options.options is NsdModelIdAdvertiseOptions -> 100
        else -> 0
    }


    override fun release() {
        val filter = registrations
        val wifiTrigger = filter.wifiTrigger
        // compareAndSet(true, false) unregisters only topics that create registered, and a second
        // release does nothing.
        if (wifiTrigger.registered.compareAndSet(true, false)) {
            wifiTrigger.lazyService.value.unregister(SysEventTopic.WifiTopic)
        }
        val networkTrigger = filter.networkTrigger
        if (networkTrigger.registered.compareAndSet(true, false)) {
            networkTrigger.lazyService.value.unregister(SysEventTopic.NetworkTopic)
        }
        val quickConnectTrigger = filter.quickConnectTrigger
        if (quickConnectTrigger.registered.compareAndSet(true, false)) {
            quickConnectTrigger.lazyService.value.unregister(SysEventTopic.QuickConnectTopic)
        }
        val screenTrigger = filter.screenTrigger
        if (screenTrigger.registered.compareAndSet(true, false)) {
            screenTrigger.lazyService.value.unregister(SysEventTopic.ScreenTopic)
        }
        // Cleared so the filter no longer reaches onStop.
        filter.stopCallback = null
    }

    override fun isSessionReady(client: DiscoveryClient): Boolean {
        // Removing before stopping means a second call for the same client returns false.
        val task = clients.remove(client) ?: return false
        logWarningWithTag(
            "NsdStandardAdvertiser",
            "stopAdvertise, client=$client, task=$task"
        )
        stopAdvertisingTask(task, ErrorCode2.ADVERTISE_STOP_DUE_TO_REQUEST)

        return true
    }

}
