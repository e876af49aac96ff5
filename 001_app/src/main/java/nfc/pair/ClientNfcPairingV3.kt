/*
 * Runs the client side of an NFC share. awaitShareResult asks NfcShare for raw data, opens an
 * insecure SPP connection through the Agent within 7 seconds, and on success passes the connection
 * and sharedDataDeferred to startContract, then waits on resultDeferred. The listener callbacks
 * fill the two deferreds: handleEvent or onReject complete sharedDataDeferred, and NfcShare's
 * resultCallback completes resultDeferred and cancels a still-pending sharedDataDeferred.
 * onResponse and onSharedData forward remote input into shareEntryPoint. If the connection fails,
 * a failed ActionResult is returned at once and resultDeferred is never awaited.
 */
package nfc.pair

import app.logging.TaggedLogger
import app.resource2.ClosableResource
import app.share.ShareOperationEntity
import app.share2.ConnectRequestMapper
import app.share2.ErrorLoggingFunction
import app.share2.ShareConnection
import app.share2.ShareConnectorState
import app.torrimex.ShareAgentNotifier
import com.oplus.interconnect.service.serialization.ResponseWrapper
import com.oplus.interconnect.share.sdk.InternalRejectShareParams
import com.oplus.interconnect.share.sdk.data.SharedData
import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.connection.ConnectionArgs
import com.oplus.pantaconnect.sdk.connection.ConnectionArgsType
import com.oplus.pantaconnect.sdk.connection.ConnectionOptions
import com.oplus.pantaconnect.sdk.connection.ConnectionType
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpRemoteConnection
import connection.connector.DeviceSpecMessage
import interconnect.share.NfcEventRepository
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import nfc.error.PairTimeoutNfcException
import nfc.error.RemoteRejectNfcException
import nfc.result.NfcDiscResult
import nfc.share.NfcShare
import nfc.share.NfcShareCache
import nfc.share.NfcShareContractOption
import nfc.share.NfcShareResult
import nfc.statistics.NfcStatisticsCounters
import nfc.statistics.ShareState
import nfc.strategy.ActionResult
import nfc.touching.animation.NfcAnimTask
import peldato.connection.PantaConnection
import share.data.ShareDataInfo

/**
 * Client side of an NFC share. awaitShareResult returns when resultCallback completes
 * resultDeferred, or earlier if the connection fails.
 */
class ClientNfcPairingV3(
    private val callback: NfcDiscResult.OplusNfcDiscResult,
    deviceSpecMsg: DeviceSpecMessage,
    private val context: NfcAnimTask,
    private val agent: Agent
) : SharedDataListener {

    private val logger = TaggedLogger("NFC-PAIR", "ClientNfcPairingV3")

    private var connection: ClosableResource? = null

    /**
     * Completed only from NfcShare's resultCallback; after a successful connect, awaitShareResult
     * suspends here until that happens.
     */
    private val resultDeferred = CompletableDeferred<NfcShareResult>()

    /**
     * The same instance is passed to both ConnectRequestMapper and ErrorLoggingFunction in the
     * connect chain, so success and error handling record into one state object.
     */
    private val shareStatisticsDetector = ShareConnectorState()

    /**
     * NFC 分享协议实例
     */
    private val shareEntryPoint = NfcShare(

        sharedDataConsumer = null,

        resultCallback = { result ->
            logger.warn("onProcess, share result ${result.result}")
            NfcShareCache.reset()
            if (!sharedDataDeferred.isCompleted) {
                // The lambda reads sharedDataDeferred, declared below, only when it is invoked.
                // That works as long as NfcShare does not call resultCallback during its own
                // construction.
                logger.warn("cancel sharedDataDeffer!")
                // Cancelling releases anything still waiting for share data once a final result
                // exists, because no event will supply it any more.
                sharedDataDeferred.cancel()
            }
            resultDeferred.complete(result)
        }
    )

    /**
     *  share raw data
     */
    private val sharedDataDeferred = CompletableDeferred<Result<ShareDataInfo>>()

    override fun onResponse(response: ResponseWrapper) {
        shareEntryPoint.logger.warn("registerShareOperationCallback")
        shareEntryPoint.response = response
    }

    override fun onSharedData(sharedData: SharedData) {
        shareEntryPoint.resume(sharedData)
    }

    override fun handleEvent(operation: ShareOperationEntity) {
        logger.warn("share")
        // The first of handleEvent and onReject to complete the deferred wins. Later calls are
        // ignored, so shareEntity is assigned at most once here.
        if (sharedDataDeferred.isCompleted) {
            return
        }
        // Read at event time, not when the deferred was created. A null session completes the
        // deferred with a failure instead of leaving it pending.
        val nfcShareDataInfo = NfcShareCache.volatileSession
        if (nfcShareDataInfo == null) {
            val exception = "share data info is null"
            logger.error(exception, null)
            sharedDataDeferred.complete(Result.failure(Exception(exception)))
        } else {
            shareEntryPoint.logger.warn("set share entity")
            // Assigned before the deferred completes, so a consumer resumed by the completion
            // already finds shareEntity set.
            shareEntryPoint.shareEntity = operation
            sharedDataDeferred.complete(
                Result.success(nfcShareDataInfo)
            )
        }
    }

    override fun onReject(params: InternalRejectShareParams) {
        logger.warn("reject")
        // forceCancel runs even when share data has already arrived. Only the completion below is
        // skipped.
        shareEntryPoint.forceCancel(params)
        if (sharedDataDeferred.isCompleted) {
            return
        }
        // A rejection completes as a success carrying an empty ShareDataInfo, not as a failure.
        sharedDataDeferred.complete(Result.success(ShareDataInfo()))
    }

    override fun getChannel(): ShareAgentNotifier? = null

    override fun acceptDevice(connection: ShareConnection): Boolean {
        // Every device is accepted.
        return true

    }

    override fun acceptConnection(connection: CompatScpRemoteConnection): Boolean {
        // Remote SCP connections are always refused.
        return false
    }

    /**
     * NFC 分享初始化
     *
     *  - 触碰后，尝试连接
     */
    override suspend fun awaitShareResult(): ActionResult {
        logger.warn("start")
        NfcStatisticsCounters.getInstance().startTimeMills = System.currentTimeMillis()

        // Raw data is requested before the connection exists, so the request and the connect can
        // overlap.
        shareEntryPoint.requestShareRawData()

        createScpConnection(callback, agent)
            .onSuccess {
                it.disconnect()
                val panta = DefaultConnectionHandler(true, it)
                NfcShareCache.pendingMap[""] = panta
                // The animation task starts only after the connection succeeds.
                context.start()
                val shareOption = NfcShareContractOption(
                    connection = panta,
                    data = sharedDataDeferred
                )

                logger.warn("[share-track] share protocol start")
                shareEntryPoint.startContract(shareOption)
            }
            .onFailure { e ->
                logger.error("createScpConnection fail: ${e.message}", null)
                // A running animation only adds a log line. Nothing else reads retryCount.
                val retryCount = if (context.isRunning()) 1 else 0
                if (retryCount != 0) {
                    logger.warn("showNfcRetryToast")
                }
                // onFailure is inline, so this return leaves awaitShareResult directly and skips
                // resultDeferred.await.
                return ActionResult(false, null, null, ByteArray(0), null, throwable = e)
            }

        val actionResult = resultDeferred.await()
        return ActionResult(result = actionResult.result)
    }


    /**
     * createScpConnection
     */
    private suspend fun createScpConnection(
        nfcInfo: NfcDiscResult.OplusNfcDiscResult,
        panta: Agent?
    ): Result<PantaConnection> {

        // A null agent returns here, before the error-code mapping at the end, so no ShareState
        // code is set in this case.
        val pantaScope = panta ?: run {
            val message = "agent is null"
            val exception = RemoteRejectNfcException(message)
            val exceptionMsg = "NfcPairUnknownException: ${exception.message}"
            logger.error(exceptionMsg, null)
            return Result.failure(exception)
        }

        // Set by the timeout branch and read in whenComplete. The future can still finish after
        // withTimeoutOrNull has given up, and the flag lets that late connection be closed instead
        // of delivered.
        var timeout = false
        // The whole request is bounded at 7000 ms. A late or hung connect yields null and takes
        // the timeout branch below.
        val res = withTimeoutOrNull(7000L) {
            val spp = ConnectionOptions(
                ConnectionType.SPP_INSECURE, null, null,
                ConnectionArgs(
                    ConnectionArgsType.AUTH_MESSAGE, "interconnect.share"
                )
            )
            // Bridges the Agent's future into the coroutine, so withTimeoutOrNull can cancel the
            // wait.
            suspendCancellableCoroutine<Result<PantaConnection>> { continuation ->
                logger.warn("createScpConnection")
                pantaScope.requestConnection(
                    spp
                ).thenApplyAsync(
                    ConnectRequestMapper(shareStatisticsDetector)
                ).exceptionally(
                    ErrorLoggingFunction(shareStatisticsDetector, 0)
                ).whenComplete { connection, exception ->
                    if (exception != null) {
                        // Resumes only while the coroutine is active. The catch absorbs the error
                        // a second resume would throw if the coroutine was already resumed or
                        // cancelled.
                        if (continuation.context.isActive) {
                            try {
                                continuation.resumeWithException(exception)
                            } catch (e: Exception) {
                                // the continuation may already be resumed or cancelled
                            }
                        }
                    } else {
                        if (timeout) {
                            connection.close()
                        } else {
                            // If the coroutine is cancelled before the value is delivered, the
                            // onCancellation handler closes the connection so it is not left open.
                            continuation.resume(Result.success(connection)) { connection.close() }
                        }
                    }
                }
            }
        } ?: run {
            // On timeout the Agent itself is closed, not just the pending request.
            timeout = true
            pantaScope.close()
            val message = "connect scp connection time out"
            val exception = PairTimeoutNfcException(message = message)
            logger.error("NfcPairTimeOutException: ${exception.message}", null)
            Result.failure(exception)
        }
        // Maps failures to statistics codes. A 7-second timeout gives PairTimeoutNfcException and
        // code -5000, a RemoteRejectNfcException gives -1000, and other errors are only logged.
        res.onFailure { e ->
            when (e) {
                is RemoteRejectNfcException -> {
                    ShareState.setErrorCode(-1000)
                    logger.error("NfcPairUnknownException: ${e.message}", null)
                }

                is PairTimeoutNfcException -> {
                    ShareState.setErrorCode(-5000)
                    logger.error("NfcPairTimeOutException: ${e.message}", null)
                }

                else -> logger.error("Unexpected exception: ${e?.message}", null)
            }
        }
        return res
    }
}
