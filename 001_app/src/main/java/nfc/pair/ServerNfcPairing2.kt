/*
 * Runs the server side of an NFC pairing: it waits for a share connection to arrive through the
 * listener callbacks, then starts the share contract and returns its result. The callbacks and the
 * suspending awaitShareResult meet through three one-shot deferreds. connectionChannel carries the
 * connection, shareChannel carries share data or a failure, and resultChannel carries the outcome
 * that awaitShareResult returns. Only the first completion of each deferred counts, and later
 * callbacks are ignored or logged. On a phone, the pairing start, timeout and connection events
 * are also reported through the DeviceTypeProvider.
 */
package nfc.pair

import app.contract.DeviceType2
import app.logging.TaggedLogger
import app.share.ShareOperationEntity
import app.share2.ShareConnection
import app.torrimex.ShareAgentNotifier
import com.oplus.interconnect.service.serialization.ResponseWrapper
import com.oplus.interconnect.share.sdk.InternalRejectShareParams
import com.oplus.interconnect.share.sdk.data.SharedData
import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.internal.connection.DeviceConnections
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpRemoteConnection
import connection.connector.DeviceSpecMessage
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import nfc.error.PairTimeoutNfcException
import nfc.strategy.ActionResult
import nfc.strategy.PairRole
import nfc.touching.animation.NfcAnimTask
import share.data.ShareDataInfo
import share.error.ShareTimeoutException
import nfc.share.NfcShare
import nfc.share.NfcShareCache
import nfc.share.NfcShareContractOption
import nfc.share.NfcShareResult

class ServerNfcPairing2(
    pullResume: DeviceSpecMessage,
    val transport: NfcAnimTask,
    val agent: Agent?,
) : SharedDataListener {
    val logger: TaggedLogger
    /**
     * Completed at most once by acceptDevice and awaited, with a timeout, by awaitShareResult.
     */
    val connectionChannel: CompletableDeferred<ShareConnection>
    val resultChannel: CompletableDeferred<NfcShareResult>

    /**
     * Wrapped in Result so that handleEvent can report either share data or a failure through a
     * single deferred.
     */
    val shareChannel: CompletableDeferred<Result<ShareDataInfo>>
    val roleTracker: DeviceTypeProvider
    val shareManager: NfcShare

    /**
     * Only the first connection reaches the waiting awaitShareResult. A later one returns false
     * and is logged, because the deferred is already complete.
     */
    override fun acceptDevice(connective: ShareConnection): Boolean {
        logger.warn("attachScpConnection: $connective")
        val simpleChannel = this@ServerNfcPairing2.connectionChannel
        val isDone = simpleChannel.isCompleted
        if (!isDone) {
            simpleChannel.complete(connective)
            return true
        }
        logger.warnWithThrowable("attachScpConnection invalid", null)
        return false
    }

    override fun getChannel(): ShareAgentNotifier? = null

    /**
     * Connections of this type are always refused, so acceptDevice is the only callback that feeds
     * the pairing.
     */
    override fun acceptConnection(conn: CompatScpRemoteConnection): Boolean {
        return false
    }

    /**
     * After the share is cancelled, shareChannel is completed with an empty ShareDataInfo as a
     * success, unless it is already done, so anything awaiting it is released.
     */
    override fun onReject(params: InternalRejectShareParams) {
        this.logger.warn("reject")
        this.shareManager.forceCancel(params)
        val simpleChannel = this@ServerNfcPairing2.shareChannel
        val isDone = simpleChannel.isCompleted
        if (!isDone) {
            simpleChannel.complete(Result.success(ShareDataInfo()))
        }
    }

    override fun onResponse(response: ResponseWrapper) {
        this.shareManager.logger.warn("registerShareOperationCallback")
        this.shareManager.response = response
    }

    /**
     * Resuming is launched in the share manager's scope, so this callback returns without waiting
     * for it.
     */
    override fun onSharedData(data: SharedData) {
        this.shareManager.scope.launch { shareManager.resume(data) }
    }


    /**
     * Does nothing once shareChannel is done. Otherwise the cached volatile session decides the
     * outcome. If it is present, the entity is kept on the share manager and the session completes
     * the channel. If it is absent, the channel fails with ShareTimeoutException(1).
     */
    override fun handleEvent(entity: ShareOperationEntity) {
        this.logger.warn("share")
        val simpleChannel = this@ServerNfcPairing2.shareChannel
        val isDone = simpleChannel.isCompleted
        if (isDone) return
        val shareDataInfo = NfcShareCache.volatileSession
        if (shareDataInfo != null) {
            this.shareManager.logger.warn("set share entity")
            this.shareManager.shareEntity = entity
            simpleChannel.complete(Result.success(shareDataInfo))
        } else {
            this.logger.error("share data info is null", null as Exception?)
            simpleChannel.complete(Result.failure(ShareTimeoutException(1)))
        }
    }


    /**
     * The raw data request and, on a phone, the pair-start report are launched first, and only
     * then is the connection awaited.
     */
    override suspend fun awaitShareResult(): ActionResult {
        this.logger.warn("start")
        this.shareManager.scope.launch { shareManager.requestShareRawData() }

        if (this.roleTracker.localDeviceType === DeviceType2.PHONE) {
            this.roleTracker.scope.launch { roleTracker.onPairStart(true) }
        }

        // withTimeoutOrNull takes milliseconds, so this is a 7 second wait.
        val secondsValue = 7000L
        val connection = withTimeoutOrNull(secondsValue){
            connectionChannel.await()
        }

        // A null result means the wait timed out, because the awaited connection itself is never
        // null. The timeout is reported and the pairing fails with code -8000.
        if (connection == null) {

            this.roleTracker.scope.launch { roleTracker.onPairTimeout(true) }

            throw PairTimeoutNfcException(-8000, "server wait scp connection time out")
        } else {

            if (this.roleTracker.localDeviceType === DeviceType2.PHONE) {
                // With no agent, or no remote service info, the remote id falls back to an empty
                // string.
                val remoteClientId = agent?.let {
                    DeviceConnections.getRemoteServiceInfo(it)
                }?.protocolDeviceId ?: ""
                this.roleTracker.scope.launch { roleTracker.onPairConnected(true, remoteClientId) }
            }

            logger.warn("server get connection")

            connection.disconnect()

            val fscpConnectionHandler = DefaultConnectionHandler(false, connection)

            NfcShareCache.pendingMap[""] = fscpConnectionHandler

            transport.start()

            // The contract receives the same shareChannel that handleEvent and onReject complete,
            // which ties those callbacks to the running contract.
            val fscpShareContractOption = NfcShareContractOption(fscpConnectionHandler, shareChannel)

            logger.warn("[share-track] share protocol start")

            shareManager.startContract(fscpShareContractOption)
            // Suspends until resultChannel is completed, with no timeout applied at this step.
            val result = resultChannel.await()
            return ActionResult(result.result)
        }
    }

    /**
     * The logger, the deferreds and the role tracker are assigned before the two handlers receive
     * this instance, and shareManager is assigned last.
     */
    init {
        val pairRole = PairRole.SEEKER
        val lVar = TaggedLogger("NFC-PAIR", "ServerNfcPairingV3")
        this.logger = lVar
        this.connectionChannel = CompletableDeferred()
        this.resultChannel = CompletableDeferred()
        this.shareChannel = CompletableDeferred()
        this.roleTracker = DeviceTypeProvider()
        val resultHandler = ShareResultHandler2(this)
        val shareHandler = PadShareHandler(this)
        this.shareManager = NfcShare(shareHandler, resultHandler)
    }
}
