/*
 * Runs one tap-to-share pairing session at a time. Discovery and connection callbacks either reuse
 * the current PairTask or build a new one that matches the kind of discovery result.
 * processShareTask then starts that task on the IO scope, and releaseShareTask tears the session
 * down when it ends. The pairing flag lets only one session run; currentTask, shareRecord and
 * discoveryOption hold the state that later callbacks (responses, shared data, rejects,
 * share-state changes) are forwarded to. Each outcome is written to ShareState as a status code,
 * taken either from the task's Result or from the scope's exception handler.
 */
package app.torrimex

import android.content.Context
import android.widget.Toast
import app.common.CommonHelper
import app.di3.ServiceContainer
import app.nfc.card.CardViewData
import app.share.ShareOperationEntity
import app.share.resource.ShareResourceManagerImpl
import app.share2.ShareConnection
import com.oplus.interconnect.service.serialization.ResponseWrapper
import com.oplus.interconnect.share.sdk.InternalRejectShareParams
import com.oplus.interconnect.share.sdk.InternalSealedResult
import com.oplus.interconnect.share.sdk.data.SharedData
import com.oplus.peldato.appcore.R
import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpRemoteConnection
import di.definition.DefinitionException
import discovery5.ShareAgentOptions
import interconnect.nfc.pair.IosNfcPairTask
import interconnect.nfc.pair.NfcPairTask
import interconnect.nfc.pair.PadNfcPairTask
import interconnect.nfc.pair.PairTask
import interconnect.share.AgentListener
import interconnect.share.NfcEventRepository
import agent.AgentController
import agent.AgentStateListener
import app.logging.TaggedLogger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import nfc.error.NfcPairException
import nfc.pair.ConnectionFilter
import nfc.result.NfcDiscResult
import nfc.share.NfcShareCache
import nfc.statistics.ShareState
import nfc.strategy.PairRole
import nfc.touching.animation.DefaultNfcAnimTask
import share.data.ShareDataInfo
import share.error.ShareBaseException
import share.error.ShareContractException
import brand.Brand
import java.util.concurrent.atomic.AtomicBoolean

class TorriMexManager : ShareEventListener {
    private val logger = TaggedLogger("SHARE-DISC", "TorriMexManager")

    /**
     * Callbacks read this on different threads without a lock. Only processShareTask sets it and
     * only releaseShareTask clears it; getOrCreatePairTask never assigns it.
     */
    @Volatile
    var currentTask: PairTask? = null

    /**
     * Set by onRequest and cleared by onError. While it is null, lost agents are reported to
     * ShareAgentOptions instead.
     */
    private var discoveryOption: AgentStateListener? = null

    /**
     * Any uncaught exception that reaches this handler becomes a status code: an NfcPairException
     * gives its code, a ShareBaseException gives its errorCode, and anything else gives 99. The
     * handler then fails the pending sealed result and releases the whole session. Coroutines
     * launched by the forwarding callbacks share this scope too.
     */
    private val scope = CoroutineScope(Dispatchers.IO + CommonHelper.createDefaultScope()
        + CoroutineExceptionHandler { _, throwable ->
            if (throwable is NfcPairException) {
                ShareState.update(throwable.code)
            } else if (throwable is ShareBaseException) {
                ShareState.update(throwable.errorCode)
            } else {
                ShareState.update(99)
            }
            // This completion must come before releaseShareTask. Release only completes an
            // unfinished deferred with 202, so doing it first reports the real throwable instead.
            shareRecord?.sealedResultDeferred?.let { channel ->
                channel.complete(Result.failure(throwable))
            }
            releaseShareTask()
            logger.error("pair task error: " + throwable.stackTraceToString(), null)
        })

    /**
     * Becomes true through the compareAndSet in processShareTask and goes back to false in
     * releaseShareTask. isSupported reports it, and onStateChanged rejects shares while it is
     * false.
     */
    private val pairing = AtomicBoolean(false)

    /**
     * Holds the last entity passed to onStateChanged, which it stores before its pairing check.
     * The handler and release complete this entity's deferred.
     */
    private var shareRecord: ShareOperationEntity? = null

    /**
     * Runs on Main and is used only to show the busy toast.
     */
    private val backgroundScope = CoroutineScope(Dispatchers.Main + CommonHelper.createDefaultScope())
    /**
     * Resolved on first use from the service registry. If no Context is registered, that first use
     * throws DefinitionException.
     */
    private val appContext: Context by lazy {
        ServiceContainer.scope.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    internal fun releaseShareTask() {
        logger.warn("releaseShareTask: $currentTask")
        // The check is true both when there is no record and when the deferred is still pending.
        // With no record, the completion below does nothing and only the warning is logged.
        if (shareRecord?.sealedResultDeferred?.isCompleted != true) {
            logger.warn("share get time out")
            shareRecord?.sealedResultDeferred?.complete(Result.success(InternalSealedResult(202)))
        }
        currentTask?.run {
            this.release()
            // After release, only iOS and keyboard-pad tasks restart AgentController.
            if (this is IosNfcPairTask || this is PadNfcPairTask) {
                AgentController.instance.start()
            }
        }
        currentTask = null
        // This runs on ShareState's own scope, so the finish time, uid map update and reset happen
        // in that order after this method returns.
        ShareState.scope.launch {
            ShareState.setFinishTime(System.currentTimeMillis())
            ShareState.addUidToBackgroundAppMap()
            ShareState.reset()
        }
        // Uses compareAndSet, so it has no effect if pairing is already false.
        pairing.compareAndSet(true, false)
        NfcShareCache.reset()
        // Cache cleanup is launched on Main in GlobalScope, so cancelling this manager's scopes
        // does not stop it.
        GlobalScope.launch(Dispatchers.Main) {
            ShareModule.clearExpiredCache()
        }
    }

    override fun handleResponse(wrapper: ResponseWrapper) {
        logger.warn("registerShareOperationCallback,currentTask:$currentTask")
        // The response goes to the task that was current when the callback ran, because run
        // captures it. With no task, the response is dropped.
        currentTask?.run {
            scope.launch {
                onResponse(wrapper)
            }
        }
    }

    override fun onRequest(request: AgentListener) {
        logger.warn("registerDiscoveryOption: $request")
        discoveryOption = request
    }

    override fun isSupported(): Boolean {
        // Reports whether a pairing session is in progress, not a capability check.
        return pairing.get().also { logger.warn("isTapSharing: $it") }
    }

    override fun onShareAgentFound(
        disc: NfcDiscResult,
        role: PairRole,
        agent: Agent,
        isFound: Boolean
    ) {
        logger.warn("process share, agent, isFound=$isFound")
        if (isFound) {
            // A null task means the discovery result matched no supported kind, so nothing starts.
            val task = getOrCreatePairTask(disc, role, agent)
            if (task != null) {
                processShareTask(task, agent)
            }
        } else {
            discoveryOption?.onAgentLost(agent) ?: run { ShareAgentOptions.onAgentLost(agent) }
        }
    }

    override fun onError(serviceId: String) {
        logger.warn("unregisterDiscoveryOption: $serviceId")
        // An error for a different service leaves the registered listener in place.
        if (discoveryOption?.serviceId == serviceId) {
            discoveryOption = null
        }
    }

   override fun onScpConnected(
        disc: NfcDiscResult.OplusNfcDiscResult,
        connection: CompatScpRemoteConnection
    ) {
        logger.warn("process share, compat connection")
        // Without a task, a PROVIDER task with no agent is built and started here.
        // processShareTask can still refuse to start it while pairing is true.
        if (currentTask == null) {
            logger.warn("task is null, start new task")
            val task = getOrCreatePairTask(disc, PairRole.PROVIDER, null)
            if (task != null) {
                processShareTask(task, null)
            }
        }
        // The connection is closed unless the current task is a ConnectionFilter that accepts it.
        // That includes the case where no task could be created. An existing task is used even if
        // its disc differs from this one.
        val filter = currentTask as? ConnectionFilter
        if (filter == null || !filter.acceptConnection(connection)) {
            logger.error("task attach connection failed", null)
            connection.close()
        }
    }

    override fun onAgentConnected(
        disc: NfcDiscResult.OplusNfcDiscResult,
        agent: Agent,
        shareConnection: ShareConnection
    ) {
        // This path always pairs as PROVIDER.
        val role = PairRole.PROVIDER

        logger.warn("process share, share connection")
        if (currentTask == null) {
            logger.warnWithThrowable("handleAgentConnected task is null", null)
            val task = getOrCreatePairTask(disc, role, agent)
            if (task != null) {
                processShareTask(task, agent)
            }
        }
        val filter = currentTask as? ConnectionFilter
        if (filter == null || !filter.acceptDevice(shareConnection)) {
            logger.error("task attach connection failed", null)
            shareConnection.close()
        }
    }

    /**
     * Synchronized so that concurrent callbacks compare against one task at a time. Equal
     * discovery results reuse the current task. Otherwise the result's type and brand pick a pad,
     * OPLUS or iOS task, and any other combination returns null. The caller must pass the task to
     * processShareTask for it to become current.
     */
    @Synchronized
    fun getOrCreatePairTask(
        disc: NfcDiscResult,
        role: PairRole,
        agent: Agent?
    ): PairTask? {
        // Reading the volatile field once makes the comparison and the return use the same task.
        val currentTask = currentTask
        if (currentTask != null && currentTask.getDisc() == disc) {
            logger.warn("getOrCreatePairTask: return same task $currentTask")
            return currentTask
        }
        logger.warn("getOrCreatePairTask, currentData=" + NfcEventRepository.instance)
        var task: PairTask? = null
        // The notifier is built before the type check, so it is created even when no branch
        // matches.
        val agentNotifier = ShareAgentNotifier(
            scope,
            NfcEventRepository.instance?.agent,
            NfcEventRepository.instance
        )
        if (disc is NfcDiscResult.KeyboardTouchedDiscResult) {
            task = PadNfcPairTask(disc, agentNotifier, scope)
        } else if (disc.brand == Brand.OPLUS && disc is NfcDiscResult.OplusNfcDiscResult) {
            task = NfcPairTask(disc, agentNotifier, role = role, agent = agent)
        } else if (disc.brand == Brand.APPLE && disc is NfcDiscResult.IosNfcDiscResult) {
            val touchAnimTask = DefaultNfcAnimTask()
            val deferred = CompletableDeferred<Boolean>()
            // The iOS task receives a deferred that is already completed with true.
            deferred.complete(true)
            task = IosNfcPairTask(
                disc,
                agentNotifier,
                touchAnimTask,
                scope,
                deferred
            )
        }
        logger.warn("getOrCreatePairTask: $task")
        return task
    }

    private fun processShareTask(
        task: PairTask,
        agent: Agent?
    ) {
        // Only the caller that flips pairing from false to true starts a task. Later callers get
        // the busy toast instead.
        if (pairing.compareAndSet(false, true)) {
            logger.warn("processShareTask: $task, agent=$agent")
            currentTask = task
            scope.launch {
                val result: Result<Boolean> = task.start()
                if (result.isFailure) {
                    val e = result.exceptionOrNull()
                    if (e != null) {
                        // Exceptions that carry their own code overwrite the status, while other
                        // failures write 99 only if the status is still -1. For example, an
                        // IllegalStateException after the task already set code 5 leaves the
                        // status at 5.
                        if (e is NfcPairException) {
                            ShareState.update(e.code)
                        } else if (e is ShareBaseException) {
                            logger.warn("is shareException: " + e.errorCode)
                            ShareState.update(e.errorCode)
                        } else {
                            logger.warn("is otherException: $e")
                            if (ShareState.statusCode == -1) {
                                ShareState.update(99)
                            }
                        }
                    }
                } else {
                    // true records 0. false records 100, but only if no code was set during the
                    // run.
                    if (result.getOrNull() == true) {
                        ShareState.update(0)
                    } else {
                        if (ShareState.statusCode == -1) {
                            ShareState.update(100)
                        }
                    }
                }
                logger.warn("pair result=$result, statistics result=${ShareState.statusCode}")
                // Release runs after start() returns, while this task is still current. If start()
                // throws, the scope's handler releases instead.
                if (currentTask === task) {
                    releaseShareTask()
                }
            }
        } else {
            logger.error("isAlready pairing, ignore it", null)
            backgroundScope.launch {
                // The busy toast appears only while the share card is shown.
                if (NfcShareCache.cardShown) {
                    Toast.makeText(
                        appContext,
                        appContext.getString(R.string.transferring_files_busy),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    override fun onSharedData(sharedData: SharedData) {
        logger.warn("resumeShare,currentTask:$currentTask")
        // Shared data goes to the task captured when the callback ran, on the IO scope.
        currentTask?.run {
            scope.launch {
                onSharedData(sharedData)
            }
        }
    }

    override fun onStateChanged(shareTask: ShareOperationEntity) {
        logger.warn("share, share record is" + shareTask.data.records)
        shareRecord = shareTask
        // Without an active session, the share fails at once with ShareContractException(1).
        if (!pairing.get()) {
            logger.error("share failed, is not pairing", null)
            shareTask.sealedResultDeferred.complete(Result.failure(ShareContractException(1)))
            return
        }
        val sharedData = shareTask.data
        val task = currentTask
        if (task != null) {
            scope.launch {
                val startTime = System.currentTimeMillis()
                val cardResult: Result<CardViewData> =
                    ShareResourceManagerImpl.instance.buildCardViewData(shareTask)
                // If buildCardViewData fails, cardData is null and the share continues without
                // card data.
                val cardData = cardResult.getOrNull()
                logger.warn("buildCardViewData time ： " + (System.currentTimeMillis() - startTime))
                val shareRecordData = ShareDataInfo(
                    cardData,
                    sharedData.name,
                    sharedData.records,
                    sharedData.packageNames,
                    sharedData.isReShare,
                    extrasData = sharedData.extrasData
                )
                val operationDef = task.channel.operationDef
                logger.warn("operationDef.isCompleted:$operationDef")
                // If an earlier share already completed operationDef with a failure, this share is
                // failed as expired.
                if (operationDef.isCompleted) {
                    val realResult = operationDef.getCompleted()
                    if (realResult.exceptionOrNull() != null) {
                        logger.error("share operation failed, EXPIRED_ERROR", null)
                        shareTask.sealedResultDeferred.complete(Result.failure(ShareContractException(1)))
                    }
                } else {
                    // The session is published to the cache before operationDef completes and
                    // before the task receives the event.
                    NfcShareCache.volatileSession = shareRecordData
                    operationDef.complete(Result.success(shareTask))
                    task.handleEvent(shareTask)
                }
                // The package names are recorded on both branches, including the expired one.
                ShareState.packageInfo = sharedData.packageNames.toString()
            }
        } else {
            // The share is rejected because pairing is set but no task is current.
            logger.error("share failed, no task running", null)
            shareTask.sealedResultDeferred.complete(Result.failure(ShareContractException(1)))
        }
    }

    override fun onRejectShare(rejectShareParams: InternalRejectShareParams) {
        logger.warn("reject,currentTask:" + currentTask)
        // A reject goes to the task that was current when the callback ran. With no task, the
        // reject is ignored.
        currentTask?.run {
            scope.launch {
                onReject(rejectShareParams)
            }
        }
    }

}
