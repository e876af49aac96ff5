/*
 * Runs BLE advertising per discovery client. checkSessionActive lets one start run at a time
 * behind a mutex with a 5000 ms limit. Each start builds a session from the options, passes it
 * through every AdvFilter, stops any existing task for that client, then starts a task and
 * suspends until the task's continuation is resumed. Started tasks live in clientTasks, and a
 * coroutine on the IO dispatcher calls onAdvertiseTimeout once the session duration has passed.
 * Tasks are stopped per client (isSessionReady), per list (the tasks setter), all at once
 * (onFusionStatus) or on timeout. Filters are told after starts and stops, and stopAdvertise
 * forwards state changes to listeners added through onDeviceConnected.
 */
package ble.advertise

import app.advertise.AdvertiseOptionsBase
import app.advertise.AdvertiseResultListener
import app.ble2.AdvertiserHelper
import app.blescan.TimeSource
import app.common.CommonHelper
import app.contract.AdvertiseState
import app.contract.DiscoveryClient
import app.contract.DiscoveryStrategy2
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.device6.DeviceHelper
import encoding.DiscoveryLog
import app.log5.DiscLog
import app.senseless.SenselessScheduler
import app.service.api.DeviceSessionHandler
import app.service.api.FusionEventListener
import app.advertise3.SenselessAdvertisement
import ble.advertise.filter.AdvContext
import ble.advertise.filter.AdvFilter
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Serves as the session handler, as the context passed to each AdvFilter and as a fusion event
 * listener; the given SwitchStateMonitor only receives this instance as an observer in create.
 */
class BleAdvertiser(
    private val context: SwitchStateMonitor,
) : DeviceSessionHandler, AdvContext, FusionEventListener {
    /**
     * Takes a task and reports whether the platform start call was accepted; a failure here
     * resumes the waiting start with that error.
     */
    private val startAction:
        (AdvertiseTask) -> Result<Unit> =
        AdvertiserHelper.ptcStartAdvertisingAction

    /**
     * Used by every stop path in this class, which ignores its returned Result.
     */
    private val stopAction:
        (AdvertiseTask) -> Result<Unit> =
        AdvertiserHelper.ptcStopAdvertisingAction

    /**
     * Filters are consulted in insertion order, and the first failing check ends a start request.
     */
    private val observers = mutableListOf<AdvFilter>()
    /**
     * Runs the per-task timeout coroutines launched in startAdvertiseTask.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    private val clock: TimeSource = DeviceHelper()

    /**
     * client -> advertise task
     */
    private val clientTasks: ConcurrentHashMap<DiscoveryClient, AdvertiseTask> =
        ConcurrentHashMap()

    /**
     * アドバタイズ状態の変化を通知するリスナ.
     */
    private val stateListeners: MutableSet<AdvertiseResultListener> = ConcurrentHashMap.newKeySet()

    /** アドバタイズ開始処理を直列化するためのロック. */
    private val mutex: Mutex = Mutex()
    /**
     * Upper bound for a whole start request in checkSessionActive, including the wait for the
     * mutex and for the start continuation.
     */
    private val timeoutMillis: Long = 5000

    // ----------------------------------------------------------------------------------------
    // Lifecycle
    // ----------------------------------------------------------------------------------------
    fun addObserver(observer: AdvFilter) {
        observers.add(observer)
    }

    /**
     * Adds the scheduler to the set that stopAdvertise notifies; adding the same one twice keeps a
     * single entry.
     */
    override fun onDeviceConnected(listener: SenselessScheduler) {
        stateListeners.add(listener)
    }

    override fun onDeviceDisconnected(listener: SenselessScheduler) {
        stateListeners.remove(listener)
    }

    /**
     * Registers with the switch monitor so that it can reach this instance.
     */
    override fun create() {
        context.addObserver(this)
    }

    override fun release() {}

    // ----------------------------------------------------------------------------------------
    // Advertise control
    // ----------------------------------------------------------------------------------------
    private suspend fun performStartAdvertise(request: AdvertiseRequestInfo): AdvertiseResponse {
        val options: AdvertiseOptionsBase = request.request
        /* リクエストからアドバタイズのコンフィグ(設定)を生成する. */
        val advSessionResult: Result<AdvertiseSession> = CommonHelper.toStartAdvertiseConfig(options)

        /* コンフィグの生成に失敗した場合 ERROR_CONFIGURATION エラーを返却する. */
        advSessionResult.exceptionOrNull()?.let {
            // Any configuration failure is reported as ADVERTISE_FAILED_ERROR_CONFIGURATION, and
            // the original exception is not passed on.
            val stopDueToConfigurationError =
                ServiceException(ErrorCode2.ADVERTISE_FAILED_ERROR_CONFIGURATION)
            // client is null here because no session could be built.
            return AdvertiseResponse(
                traceId = request.traceId,
                result = Result.failure(stopDueToConfigurationError),
                client = null,
            )
        }

        /* 生成したコンフィグを Adv フィルタに通す　*/
        val currentSession = advSessionResult.getOrThrow()
        for (observer in observers) {
            // checkBeforeStart can veto the start; the response then carries the filter's own
            // error together with the built session.
            val filterResult: Result<Unit> = observer.checkBeforeStart(currentSession, options)
            filterResult.exceptionOrNull()?.let { startAdvResult ->
                /* フィルタでエラーが起きた場合はそのエラーを返却する. */
                return AdvertiseResponse(
                    traceId = request.traceId,
                    result = Result.failure(startAdvResult),
                    client = currentSession,
                )
            }
        }

        val client = options.client
        // A new start for a client that already has a task first removes and stops the old task,
        // so a start still suspended on it resumes with ADVERTISE_STOP_DUE_TO_RESTART.
        val task = clientTasks.remove(client)
        task?.let {
            stopTask(it, ErrorCode2.ADVERTISE_STOP_DUE_TO_RESTART)
        }

        /* アドバタイズの開始を試みる. */
        val startAdvertiseResult: Result<Boolean> =
            startAdvertiseTask(
                session = currentSession,
            )

        /* アドバタイズの開始結果をフィルタへ通知する. */
        for (observer in observers) {
            // Every filter hears the outcome, success or failure, before the response is returned.
            observer.afterStartAdvertise(currentSession, this, startAdvertiseResult)
        }

        return AdvertiseResponse(
            traceId = request.traceId,
            result = startAdvertiseResult,
            client = currentSession,
        )
    }

    /**
     * アドバタイズのセッションタイムアウト発生時のイベントハンドラ.
     * (アドバタイズ終了中に,セッションが更新された場合はアドバタイズを停止しない. また,セッションタイムアウト時の処理は実行しない.)
     */
    internal fun onAdvertiseTimeout(task: AdvertiseTask) {
        // Only the task still registered for the client (compared by hashCode) may be stopped; a
        // timeout from a task replaced by a restart goes to the else branch and is only logged.
        clientTasks[task.client]?.let { currentTask ->
            if (currentTask.hashCode() == task.hashCode()) {
                // remove returns null if another path took the task out in the meantime, which
                // skips the stop and the notifications.
                clientTasks.remove(task.client)?.let { removedTask ->
                    val pastTaskContinuation: CancellableContinuation<Result<Boolean>>? =
                        removedTask.timeoutContinuation
                    // アドバタイズ停止
                    DiscoveryLog.logVerboseTagged(
                        fileName,
                        "timeoutBleAdvertisingTask client=${removedTask.client}, " +
                            "taskIsSuspending=${pastTaskContinuation?.isActive}",
                    )
                    stopAction(removedTask)
                    // タイムアウトした際にアドバタイズ開始処理の suspend 関数に通知
                    pastTaskContinuation?.let { continuation ->
                        if (continuation.isActive) {
                            // Fails a start that is still suspended with
                            // ADVERTISE_STOP_DUE_TO_TIMEOUT; the isActive check keeps a
                            // continuation from being resumed twice, which would throw.
                            continuation.resume(
                                Result.failure(
                                    ServiceException(ErrorCode2.ADVERTISE_STOP_DUE_TO_TIMEOUT),
                                ),
                                null,
                            )
                        }
                    }
                    // タイムアウトをフィルタへ通知
                    for (observer in observers) {
                        observer.afterAllAdvertiseStopped(this@BleAdvertiser)
                    }
                }
            } else {
                // エラー出力
                DiscLog.logErrorWithTag(
                    fileName,
                    "timeoutBleAdvertisingTask ignore, currentTaskCreatedTime=${currentTask.config.startedAtMillis}, " +
                        "pastTaskCreatedTime=${task.config.startedAtMillis}",
                )
            }
        }
    }

    // ----------------------------------------------------------------------------------------
    // Advertise operation
    // ----------------------------------------------------------------------------------------
    private suspend fun startAdvertiseTask(
        session: AdvertiseSession,
    ): Result<Boolean> {
        /* アドバタイズの開始に対して Filter を適用. */
        for (observer in observers) {
            // prepareAdvertising runs for each filter before any task exists, so a failure returns
            // before the platform start is called.
            val filterResult: Result<Unit> =
                observer.prepareAdvertising(
                    session = session,
                    context = this,
                )
            filterResult.exceptionOrNull()?.let { startAdvResult ->
                /* アドバタイズの開始処理の前にエラーを返却 */
                return Result.failure(startAdvResult)
            }
        }
        // The task is built from session.settings and the session; below, clientTasks is keyed by
        // session.settings.
        val task = AdvertiseTask(session.settings, session)

        // Taken before the start call so that the timeout delay below subtracts the time spent
        // starting.
        val startedAt = clock.currentTimeMillis()

        val result = suspendableStartAdvertise(task)
        // Only a successful start is registered and given a timeout; a failed one leaves
        // clientTasks unchanged.
        if (result.exceptionOrNull() == null) {
            /* アドバタイズを開始したらタスクを登録. */
            clientTasks[session.settings] = task

            /* 設定時間後にタイムアウト処理を実行. */
            scope.launch {
                // Example: durationMillis 10000 and a start that took 300 ms give a delay of 9700
                // ms; a zero or negative value makes delay return at once.
                delay(session.durationMillis - (clock.currentTimeMillis() - startedAt))
                // The handler re-checks that this task is still the current one, so a restart or
                // stop in the meantime makes this call do nothing.
                onAdvertiseTimeout(task)
            }
        }

        // Maps any success value to true and keeps the exception of a failure.
        return result.exceptionOrNull()?.let { error -> Result.failure(error) } ?: Result.success(true)
    }

    /**
     * On a start failure it resumes at once with that error. Otherwise it stays suspended until
     * task.timeoutContinuation is resumed; in this class only stopTask and onAdvertiseTimeout do
     * that, each with a failure.
     */
    private suspend fun suspendableStartAdvertise(task: AdvertiseTask): Result<Boolean> =
        suspendCancellableCoroutine { continuation ->

            /* 呼び出し元のセッション情報 (StartアドバタイズでFilterを適用した後). */
            val clientId = task.client
            val sessionInfo = task.config
            val timeoutMillis = sessionInfo.durationMillis
            val strategy = sessionInfo.listener.advertiseMode
            val deviceTypeName = sessionInfo.listener.name
            DiscoveryLog.logVerboseTagged(
                fileName,
                "suspendableStartAdvertise client=$clientId, timeoutMillis=$timeoutMillis, advertiseMode=$strategy, strategy=$deviceTypeName",
            )

            // Set before the start action runs, so any code that receives the task can resume this
            // coroutine.
            task.timeoutContinuation = continuation
            val startAction = this.startAction.invoke(task)

            startAction.exceptionOrNull()?.let { reason ->
                /* 処理の途中でエラーが発生した時は呼び出し元にエラー[reason]を返却する. */
                DiscoveryLog.logErrorTagged(
                    fileName,
                    "resume suspendableStartAdvertise client=$clientId due to ${reason.message}",
                )
                // The isActive guard skips a continuation that was already resumed through the
                // task during the start action.
                task.timeoutContinuation?.let { taskContinuation ->
                    if (taskContinuation.isActive) {
                        taskContinuation.resume(Result.failure(reason), null)
                    }
                }
            }
        }

    override val taskCount: Int
        get() = clientTasks.size

    /** クライアントのアドバタイズを停止する. */
    override fun isSessionReady(client: DiscoveryClient): Boolean {
        // Stops the client's task. It returns false when none is registered; otherwise it stops
        // the task with ADVERTISE_STOP_DUE_TO_REQUEST, notifies the filters and returns true.
        return when (val task = clientTasks.remove(client)) {
            null -> false
            else -> {
                DiscoveryLog.logVerboseTagged(
                    fileName,
                    "stopAdvertise, client=$client, task=$task",
                )
                stopTask(task, ErrorCode2.ADVERTISE_STOP_DUE_TO_REQUEST)
                for (observer in observers) {
                    observer.afterAdvertiseStopped(this)
                }
                true
            }
        }
    }

    /**
     * Starts advertising for the options. The mutex lets only one start run at a time, and
     * withTimeoutOrNull gives null if the wait for the lock plus the start take longer than
     * timeoutMillis.
     */
    override suspend fun checkSessionActive(options: AdvertiseOptionsBase): Result<Boolean> {
        val request = AdvertiseRequestInfo(request = options)

        var response: AdvertiseResponse? =
            withTimeoutOrNull(timeoutMillis) {
                mutex.lock()
                try {
                    DiscLog.logWarningWithTag(fileName, "startAdvertise In. $request")
                    val response = performStartAdvertise(request)
                    response
                } finally {
                    // Unlocking in finally keeps a cancelled or failing start from blocking later
                    // requests.
                    mutex.unlock()
                }
            }

        // null means the 5000 ms limit was hit; any task registered for the client is then
        // stopped, and the caller gets ADVERTISE_FAILED_DUE_TO_TIMEOUT.
        if (response == null) {
            /* 許容時間内に応答が返ってこなかった場合はその旨のエラーを返却する */
            val client = request.request.client
            clientTasks.remove(client)?.let { targetTask ->
                stopTask(targetTask, ErrorCode2.ADVERTISE_STOP_DUE_TO_TIMEOUT)
            }

            val startAdvertiseResult: Result<Boolean> =
                Result.failure(ServiceException(ErrorCode2.ADVERTISE_FAILED_DUE_TO_TIMEOUT))
            response =
                AdvertiseResponse(
                    traceId = request.traceId,
                    result = startAdvertiseResult,
                    client = null,
                )
        }
        DiscLog.logWarningWithTag(fileName, "startAdvertise Out. $response")

        return response.result
    }

    /**
     * Reading gives a snapshot list. Assigning stores nothing: it removes and stops each listed
     * task that is still registered, without resuming its continuation or notifying filters.
     */
    override var tasks: List<AdvertiseTask>
        get() = clientTasks.values.map { it }.toList()
        set(advTasks) {
        for (task in advTasks) {
            clientTasks.remove(task.client)?.let { targetTask ->
                stopAction(targetTask)
            }
        }
    }

    /** アドバタイズ状態の変化をリスナへ通知する. */
    override fun stopAdvertise(reason: AdvertiseState) {
        // Forwards the state to every listener added by onDeviceConnected and stops no task.
        DiscLog.logWarningWithTag(fileName, "notifyBleAdvStateChanged, state=${reason.name}")
        for (listener in stateListeners) {
            listener.onResult(reason)
        }
    }

    /**
     * Counts the tasks whose session listener is a SenselessAdvertisement.
     */
    override val senselessTaskCount: Int
        get() = clientTasks.count { it.value.config.listener is SenselessAdvertisement }

    /**
     * Returns 0 for non-BLE strategies or for options whose type is ServiceAdvertiseOptions, and
     * 100 for all other options.
     */
    override fun getSessionState(options: AdvertiseOptionsBase): Int {
        return when {
            options.plan.strategy != DiscoveryStrategy2.BLE -> 0
            options.type == "ServiceAdvertiseOptions" -> 0
            else -> 100
        }
    }

    override fun onFusionStatus(status: ErrorCode2) {
        // The snapshot is taken before clearing, so every task that was registered still gets
        // stopped with the given status, which also becomes the error of any suspended start.
        val tasks = clientTasks.values.mapNotNull { it }.toList()
        if (tasks.isEmpty()) {
            DiscLog.logInfoWithTag(fileName, "No advertise being sent")
            return
        }

        this.clientTasks.clear()
        for (task in tasks) {
            stopTask(task, status)
        }
    }


    // ----------------------------------------------------------------------------------------
    // Advertise task
    // ----------------------------------------------------------------------------------------
    private fun stopTask(task: AdvertiseTask, error: ErrorCode2) {
        // Calls the stop action, then fails any still-suspended start with a ServiceException
        // carrying error; it does not touch clientTasks, so each caller removes the task first.
        val taskContinuation: CancellableContinuation<Result<Boolean>>? =
            task.timeoutContinuation
        DiscoveryLog.logVerboseTagged(
            fileName,
            "stopAdvertisingTask client=${task.client}, " +
                "error=${error.code}, " +
                "taskIsSuspending=${taskContinuation?.isActive}",
        )
        stopAction(task)
        // 待機中のアドバタイズ開始処理にエラーを通知
        taskContinuation?.let { continuation ->
            if (continuation.isActive) {
                continuation.resume(Result.failure(ServiceException(error)), null)
            }
        }
        if (clientTasks.isEmpty()) {
        }
    }

    private companion object {
        /**
         * Log tag used by every log call in this class.
         */
        const val fileName = "BleAdvertiser"
    }
}
