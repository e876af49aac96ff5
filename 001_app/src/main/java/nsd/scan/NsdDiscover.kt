/*
 * Runs NSD discovery requests per client, sharing one underlying scanner whose set of active
 * service types acts as a reference count. dispatchRequest checks the providers, builds a
 * ScanningTask from DeviceDiscoveryOptions, and hands it to discoverServices, which starts
 * discovery only when no service type is active yet. Each client's task is kept in tasks until a
 * stop request, a duration timeout or a filter-triggered onStop removes it and passes it to
 * stopTask. create must run before scanning so the filter's monitors are subscribed and can call
 * back, and release undoes it.
 */
package nsd.scan

import app.contract.DiscoveryClient
import app.contract.DiscoveryStrategy2
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.listener2.DeviceDiscoveryOptions
import app.listener2.DiscoveryOptions2
import app.log5.DiscLog
import app.service.api.ServiceDispatcher
import app.nsd.NsdScannerAdapter.StartScanAction as startDiscovering
import encoding.DiscoveryLog
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import network.observer.NetworkRecoveryHandler as NetworkConnectionHandler
import network.observer.NetworkRetryHandler as QuickConnectHandler
import network.observer.NetworkLostHandler as ScreenStateHandler
import network.observer.NetworkStateHandler as WifiStateHandler
import nsd.NsdEnumerationScanner
import nsd.ServiceNameParser.parseServiceType
import scan.Checker
import scan.ScanStopCallback
import scan.ScanStopStrategyFilter
import sysevent.SysEventTopic

class NsdDiscover(val scanner: NsdEnumerationScanner) : ServiceDispatcher, ScanStopCallback {

    /**
     * Every checker runs before each request, in list order; the first failure is returned and no
     * task is created.
     */
    val providers = mutableListOf<Checker>()

    /**
     * Holds the wifi, network, quick-connect and screen monitors; once create has set
     * stopCallback, the filter can end all scans through onStop.
     */
    val source = ScanStopStrategyFilter()

    /**
     * Timeout timers run here, detached from the caller's coroutine, so a cancelled caller does
     * not cancel its task's timeout.
     */
    val scope = CoroutineScope(Dispatchers.Default)

    // clients
    val tasks = ConcurrentHashMap<DiscoveryClient, ScanningTask>()

    /**
     * Called by the filter once create has registered this object as its stopCallback.
     */
    override fun onStop() = stopAllScanning()

    fun stopAllScanning() {
        // A snapshot is taken and the map cleared first, so stopTask sees no remaining tasks and
        // removes each task's service type; two tasks sharing "_http._tcp" lead to two
        // removeServiceType calls.
        val allTasks = tasks.map { it.value }.toList()
        tasks.clear()
        for (task in allTasks) {
            stopTask(task, ErrorCode2.NSD_SCAN_STOP_ALL_REQUEST)
        }
    }

    /**
     * Callers remove the task from tasks before calling, so the count below covers only the other
     * tasks.
     */
    fun stopTask(task: ScanningTask, errorCode: ErrorCode2) {
        val serviceType = task.config.serviceType
        synchronized(scanner) {
            // number of remaining tasks that still use this service type
            val count = tasks.map { (_, task2) -> task2.config.serviceType }.count { it == serviceType }
            DiscoveryLog.logVerboseTagged(tag, "stopIfScanning client=${task.client}, serviceType=$serviceType, count=$count, error=${errorCode.description}")
            // With two clients on "_http._tcp", stopping the first leaves count 1 and keeps the
            // type; stopping the second gives 0 and removes it.
            if (count == 0) {
                DiscLog.logDebugWithTag("NsdEnumerationScanner", "stopNsdDiscover, serviceType=${task.config.serviceType}")
                scanner.removeServiceType(task.config.serviceType)
            }
        }
    }

    /**
     * The block completes before returning, so the coroutine resumes at once with failure for an
     * unsupported type, lock or start error, or with success(true).
     */
    suspend fun discoverServices(task: ScanningTask): Result<Boolean> =
        suspendCancellableCoroutine { continuation ->
            DiscoveryLog.logVerboseTagged(tag, "suspendDiscoverServices client=${task.client}, serviceType=${task.config.serviceType}")
            // Uses the same lock as stopTask, so checking, adding and removing service types
            // cannot interleave between clients.
            val startResult: Result<Unit> = synchronized(scanner) {
                val serviceType = task.config.serviceType
                // Only a service type that parses to "_http._tcp" is accepted; any other fails
                // before the scanner is touched.
                if ("_http._tcp" != parseServiceType(serviceType)) {
                    DiscLog.logDebugWithTag("NsdEnumerationScanner", "startNsdDiscover failed. No support serviceType=$serviceType")
                    return@synchronized Result.failure(ServiceException(ErrorCode2.NSD_SCAN_FAILED_SERVICE_TYPE_IS_NOT_SUPPORTED))
                }
                DiscLog.logDebugWithTag("NsdEnumerationScanner", "startNsdDiscover, serviceType=$serviceType")
                // the first active service type acquires the multicast lock and starts discovery
                if (scanner.serviceTypes.isEmpty()) {
                    // On failure the lock is released again before returning, so a failed first
                    // start leaves no lock held.
                    scanner.multicastLock(true).exceptionOrNull()?.let { error ->
                        DiscLog.logWarningWithTag("NsdEnumerationScanner", "multicastLock failed. msg=${error.message}")
                        scanner.multicastLock(false)
                        return@synchronized Result.failure(error)
                    }
                    // Discovery for "_http._tcp" is started only for the first active type; later
                    // requests just add their type to serviceTypes.
                    startDiscovering("_http._tcp", scanner.discoveryListener).exceptionOrNull()?.let { error ->
                        DiscLog.logWarningWithTag("NsdEnumerationScanner", "startDiscovering failed. msg=${error.message}")
                        scanner.multicastLock(false)
                        return@synchronized Result.failure(error)
                    }
                }
                // The task is registered only after lock and discovery succeed, so a failed start
                // leaves no entry behind.
                tasks[task.client] = task
                scanner.serviceTypes.add(task.config.serviceType)
                Result.success(Unit)
            }
            startResult.exceptionOrNull()?.let { error ->
                DiscoveryLog.logErrorTagged(tag, "resume suspendDiscoverServices client=${task.client}, msg=${error.message}")
                // After the first resume the continuation is no longer active, so the success
                // resume below is skipped once a failure was delivered.
                if (continuation.isActive) {
                    continuation.resume(Result.failure(error), null)
                }
            }
            DiscoveryLog.logVerboseTagged(tag, "resume suspendDiscoverServices client=${task.client}")
            if (continuation.isActive) {
                continuation.resume(Result.success(true), null)
            }
        }

    /**
     * Each monitor's compareAndSet(false, true) ensures repeated create calls subscribe to a topic
     * only once.
     */
    override fun create() {
        val filter = source
        val wifiMonitor = filter.wifiMonitor
        if (wifiMonitor.registered.compareAndSet(false, true)) {
            wifiMonitor.lazyService.value.subscribe(SysEventTopic.WifiState, WifiStateHandler(wifiMonitor))
        }
        val networkMonitor = filter.networkMonitor
        if (networkMonitor.registered.compareAndSet(false, true)) {
            networkMonitor.lazyService.value.subscribe(SysEventTopic.NetworkConnection, NetworkConnectionHandler(networkMonitor))
        }
        val quickConnectMonitor = filter.quickConnectMonitor
        if (quickConnectMonitor.registered.compareAndSet(false, true)) {
            quickConnectMonitor.lazyService.value.subscribe(SysEventTopic.QuickConnect, QuickConnectHandler(quickConnectMonitor))
        }
        val screenMonitor = filter.screenMonitor
        if (screenMonitor.registered.compareAndSet(false, true)) {
            screenMonitor.lazyService.value.subscribe(SysEventTopic.ScreenState, ScreenStateHandler(screenMonitor))
        }
        filter.stopCallback = this
    }

    /**
     * The flow is checkers, then options, then config, then discoverServices; on success a timer
     * is started when the duration is positive.
     */
    override suspend fun dispatchRequest(discoveryOptions2: DiscoveryOptions2): Result<Boolean> {
        DiscoveryLog.logVerboseTagged(tag, "startDiscovery client=${discoveryOptions2.client}")
        providers.forEach { checker ->
            checker.check().exceptionOrNull()?.let { err ->
                return Result.failure(err)
            }
        }
        // Any options type other than DeviceDiscoveryOptions yields INTERNAL_ERROR without
        // starting discovery.
        val options = discoveryOptions2 as? DeviceDiscoveryOptions
        val configResult: Result<ServiceConfig2> = if (options == null) {
            Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, "Unsupported DeviceDiscovery"))
        } else {
            Result.success(ServiceConfig2(options.client, options.discParam.durationMillis))
        }
        val config = configResult.getOrElse { err -> return Result.failure(err) }
        val task = ScanningTask(config.client, config)
        val tips: Result<Boolean> = discoverServices(task)
        tips.onSuccess {
            tasks[config.client] = task
            val durationMillis = task.config.durationMillis
            // A duration of 0 or less starts no timer, so the task runs until it is stopped
            // explicitly.
            if (durationMillis > 0L) {
                scope.launch {
                    delay(durationMillis)
                    tasks[task.client]?.let { currentTask: ScanningTask ->
                        // only time out if the same task is still registered for this client
                        if (currentTask.hashCode() == task.hashCode()) {
                            tasks.remove(task.client)?.let { t: ScanningTask ->
                                stopTask(t, ErrorCode2.NSD_SCAN_TIMEOUT_REQUEST)
                            }
                        } else {
                            DiscLog.logErrorWithTag("NsdDiscover", "timeoutNsdScanningTask ignore, currentTaskCreatedTime=${currentTask.config.createdTimeMillis}, pastTaskCreatedTime=${task.config.createdTimeMillis}")
                        }
                    }
                }
            } else {
                DiscLog.logInfoWithTag("NsdDiscover", "startDiscovery done, client=${task.client}, but durationMillis=$durationMillis")
            }
        }
        return tips
    }

    /**
     * Scores 100 for NSD-strategy options unless their type is "ServiceDiscoveryOptions"; every
     * other case scores 0.
     */
    override fun getDispatchResult(discoveryOptions2: DiscoveryOptions2): Int {
        if (discoveryOptions2.plan.strategy != DiscoveryStrategy2.NSD) {
            return 0
        }
        if (discoveryOptions2.type == "ServiceDiscoveryOptions") {
            return 0
        }
        return 100
    }

    /**
     * Removes and stops the client's task with NSD_SCAN_STOP_REQUEST and returns true; returns
     * false when the client has no task.
     */
    override fun isDispatchable(discoveryClient: DiscoveryClient): Boolean {
        return tasks.remove(discoveryClient)?.let { task: ScanningTask ->
            DiscoveryLog.logVerboseTagged(tag, "stopDiscovery client=$discoveryClient")
            stopTask(task, ErrorCode2.NSD_SCAN_STOP_REQUEST)
            true
        } ?: false
    }

    /**
     * Each compareAndSet(true, false) unsubscribes only monitors that create actually subscribed,
     * so repeated release calls are harmless.
     */
    override fun release() {
        val filter = source
        val wifiMonitor = filter.wifiMonitor
        if (wifiMonitor.registered.compareAndSet(true, false)) {
            wifiMonitor.lazyService.value.unsubscribe(SysEventTopic.WifiState)
        }
        val networkMonitor = filter.networkMonitor
        if (networkMonitor.registered.compareAndSet(true, false)) {
            networkMonitor.lazyService.value.unsubscribe(SysEventTopic.NetworkConnection)
        }
        val quickConnectMonitor = filter.quickConnectMonitor
        if (quickConnectMonitor.registered.compareAndSet(true, false)) {
            quickConnectMonitor.lazyService.value.unsubscribe(SysEventTopic.QuickConnect)
        }
        val screenMonitor = filter.screenMonitor
        if (screenMonitor.registered.compareAndSet(true, false)) {
            screenMonitor.lazyService.value.unsubscribe(SysEventTopic.ScreenState)
        }
        // Cleared last, so the filter can no longer trigger stopAllScanning after release.
        filter.stopCallback = null
    }

    companion object {
        const val tag = "NsdDiscover"
    }

}
