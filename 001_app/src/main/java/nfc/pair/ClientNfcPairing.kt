/*
 * Runs the seeker side of an NFC-triggered pairing. awaitShareResult starts a shared-data
 * transmitter only for game invitations, then opens an SCP connection to the peer's Bluetooth
 * address within 7000 ms and hands it, with the start options, to a lazily built NfcPair delegate.
 * The method does not return the delegate's outcome directly: it suspends on pairResult, which
 * PairResultHandler completes. Connection failures are logged, reported with a code chosen by
 * exception type, and returned at once as a failed ActionResult. The SharedDataListener callbacks
 * log and forward to the same delegate, so whichever runs first creates it.
 */
package nfc.pair

import com.oplus.interconnect.service.serialization.ResponseWrapper
import com.oplus.interconnect.share.sdk.InternalRejectShareParams
import com.oplus.interconnect.share.sdk.data.SharedData
import com.oplus.pantaconnect.sdk.connection.ConnectionType
import com.oplus.pantaconnect.sdk.exception.SdkException
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScp
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpConnectOptions
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpRemoteConnection
import com.oplus.pantaconnect.sdk.internal.scpCompat.SystemAgentAddress
import coroutine.ext.resumeSafely
import app.share2.ShareConnection
import app.share.ShareOperationEntity
import app.logging.TaggedLogger
import nfc.latch.LatchReporter
import nfc.listeners.NfcSeedlingService
import nfc.result.NfcDiscResult
import nfc.statistics.NfcStatistics
import nfc.statistics.NfcStatisticsCounters
import nfc.error.NfcPairException
import nfc.error.PairTimeoutNfcException
import nfc.touching.animation.NfcAnimTask
import interconnect.share.NfcEventRepository
import app.torrimex.ShareAgentNotifier
import nfc.strategy.NfcEventPair
import nfc.strategy.PairRole
import nfc.strategy.ActionType
import nfc.strategy.ActionResult
import scp.compat.ScpConnectionAdapter
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

class ClientNfcPairing(
    private val inviteParams: NfcEventPair? = null,
    private val shareParams: NfcDiscResult.OplusNfcDiscResult,
    listener: PairCallbacks,
    private val nfcAnim: NfcAnimTask,
    private val connectionInfo: ShareAgentNotifier
) : SharedDataListener {

    /**
     * Declines every ShareConnection offered to this listener.
     */
    override fun acceptDevice(device: ShareConnection): Boolean {
        return false
    }

    override fun onSharedData(data: SharedData) {
        logger.debug("resumeShare")
        delegate.onSharedData(data)
    }

    override fun onResponse(res: ResponseWrapper) {
        logger.debug("registerShareOperationCallback")
        delegate.onResponse(res)
    }

    override fun onReject(params: InternalRejectShareParams) {
        logger.debug("reject")
        delegate.onReject(params)
    }

    override fun handleEvent(data: ShareOperationEntity) {
        logger.debug("call share")
        delegate.share(data)
    }

    /**
     * Accepts any incoming SCP remote connection without looking at it.
     */
    override fun acceptConnection(connection: CompatScpRemoteConnection): Boolean {
        return true
    }

    override fun getChannel(): ShareAgentNotifier {
        throw NullPointerException()
    }

    /**
     * Reassigned at the start of each awaitShareResult call. It is non-null only for a game
     * invitation and is passed into the start options, so the delegate receives the same
     * transmitter.
     */
    var session: CompatSharedDataTransmitter? = null
    /**
     * Fixed to SEEKER and sent as the role in the start options.
     */
    private val role: PairRole = PairRole.SEEKER
    internal val listener: PairCallbacks = listener
    internal val logger: TaggedLogger = TaggedLogger("NFC-PAIR", "ClientNfcPairing")
    private val toastHelper = NfcSeedlingService.getInstance()
    /**
     * The first completion wins. CompletableDeferred ignores later complete calls, so a second
     * result on the same instance is dropped and awaitShareResult returns the first.
     */
    internal val pairResult = CompletableDeferred<ActionResult>()

    /**
     * Built on first access, with this instance passed to the factory. That first access can be
     * awaitShareResult or any forwarded listener callback.
     */
    private val delegate: NfcPair by lazy {
        NfcPairFactory(this).invoke()
    }

    override suspend fun awaitShareResult(): ActionResult {
        logger.debug("start")

        NfcStatisticsCounters.getInstance()
        LatchReporter.reportLatch22StartCollect()

        val invite = inviteParams
        // With inviteParams null, or with any action other than GAME_INVITATION, no transmitter is
        // created and session becomes null.
        val transmitter = if (invite != null && invite.event.action == ActionType.GAME_INVITATION) {
            CompatSharedDataTransmitter(shareParams.btMacAddress, PairRole.SEEKER)
        } else {
            null
        }
        session = transmitter
        transmitter?.startListening()

        // startPair runs only when the connection succeeded. On failure the onSuccess block is
        // skipped and the error branch below returns instead.
        val result = createScpConnection(shareParams)
        result.onSuccess { scpConnection ->
            delegate.startPair(
                NfcStartContractOption(
                    role,
                    connectionInfo.originParam,
                    NfcEventRepository.excludedEvents,
                    ScpConnectionAdapter(scpConnection),
                    shareParams,
                    nfcAnim,
                    session
                )
            )
        }

        val err = result.exceptionOrNull()
        if (err != null) {
            // The toast helper is cancelled only while the NFC animation is still running.
            if (nfcAnim.isRunning()) {
                logger.debug("showNfcRetryToast")
                toastHelper.cancel()
            }
            // NfcPairException and SdkException report their own code. Any other throwable reports
            // 1019, for example the IllegalArgumentException that requireNotNull throws when the
            // connection is null.
            result.onFailure { cause ->
                when (cause) {
                    is NfcPairException -> {
                        logger.error(
                            "recordException, client Pairing V2, NfcPairException " +
                                "code=${cause.code}, msg=${cause.message}"
                        )
                        NfcStatistics.reportUploadFailure(cause.code)
                    }
                    is SdkException -> {
                        logger.error(
                            "recordException, client Pairing V2, ptc core service, SdkException" +
                                " code=${cause.code}, msg=${cause.msg}"
                        )
                        NfcStatistics.reportUploadFailure(cause.code)
                    }
                    else -> {
                        logger.error(
                            "recordException, client Pairing V2, exception from ptc core " +
                                "service, err=$cause"
                        )
                        NfcStatistics.reportUploadFailure(1019)
                    }
                }
            }
            // A failed result with no event or role, an empty byte array in the fourth slot and
            // the original error as throwable. pairResult is not awaited on this path.
            return ActionResult(
                false,
                null,
                null,
                ByteArray(0),
                null,
                throwable = err
            )
        }

        // Has no timeout of its own: it waits until something completes pairResult, such as
        // PairResultHandler.
        return pairResult.await()
    }

    /**
     * The connect attempt is bounded at 7000 ms. The completion callback resumes the coroutine with
     * the connection or the error, and a timeout returns PairTimeoutNfcException with code 1.
     */
    private suspend fun createScpConnection(
        shareParams: NfcDiscResult.OplusNfcDiscResult
    ): Result<CompatScpRemoteConnection> =
        withTimeoutOrNull(7000L) {
            suspendCancellableCoroutine<Result<CompatScpRemoteConnection>> { cont ->
                logger.debug("createScpConnection")
                // Connects over insecure SPP to the peer's Bluetooth MAC, passing the device type
                // value from the discovery result.
                CompatScp.create().requestCompatScpConnect(
                    SystemAgentAddress.NfcPair,
                    CompatScpConnectOptions(
                        shareParams.btMacAddress,
                        shareParams.deviceType.value,
                        ConnectionType.SPP_INSECURE
                    )
                ).whenComplete { connection, error ->
                    if (error != null) {
                        cont.resumeSafely(Result.failure(error))
                    } else {
                        // A callback with neither error nor connection becomes a failure carrying
                        // "no scp connection", so the caller never receives a successful null.
                        cont.resumeSafely(runCatching { requireNotNull(connection) { "no scp connection" } })
                    }
                }
            }
        } ?: Result.failure(PairTimeoutNfcException("connect scp connection time out", 1))
}
