package nfc.share

import android.content.Context
import app.contract.DeviceType2
import app.device5.CancelReason
import app.interconnect.InterConnectProxy
import app.logging.TaggedLogger
import app.nfc.card.CardController
import app.nfc.card.CardViewData
import app.nfc.scene.CardScene
import app.share.ShareOperationEntity
import com.coloros.solleto.FileInfo
import com.coloros.solleto.model.SharedRecord
import com.oplus.interconnect.service.serialization.ResponseWrapper
import com.oplus.interconnect.share.sdk.InternalRejectShareParams
import com.oplus.interconnect.share.sdk.data.SharedData
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import nfc.listeners.InteractResult
import nfc.listeners.NfcSeedlingCardOptions
import nfc.listeners.SlideEvent
import nfc.share.contract.ReadyConfirmContract
import nfc.share.contract.ReceiverConfirmContract
import nfc.share.contract.Role2
import nfc.share.contract.SenderConfirmContract
import nfc.share.contract.TransferConfirmContract
import nfc.share.contract.TransferResult
import nfc.strategy.ActionHolder
import nfc.strategy.ActionType
import nfc.strategy.NfcEventSender
import nfc3.NfcInterconnectActor
import share.data.ShareDataInfo
import solleto.transfer.PermissionResultListener
import solleto.transfer.SolleToTransferClientImpl
import solleto.transfer.TransferCallback
import kotlin.jvm.internal.Ref

/**
 * One NFC share session. startContract runs the share stages (ready, sender confirm, receiver
 * confirm, transfer confirm) over the peer connection; the stage handlers complete the slide,
 * button and transfer flows kept here, show the card and start the transfer. The end of the share
 * goes to resultCallback. sharedDataConsumer, when set, takes the cached session and peer id once
 * the peer reports it ready (a pad peer takes the data its own way).
 */
class NfcShare(
    val sharedDataConsumer: ((ShareDataInfo?, String) -> Unit)?,
    val resultCallback: (NfcShareResult) -> Unit,
) : TransferCallback, PermissionResultListener {

    val logger = TaggedLogger("NFC-Share", "NfcShare")

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + ShareExceptionHandler(this))

    val context: Context
        get() = ContextProvider()

    /** The app's callback for share results (codes 301 to 307 under "onShareCallback"). */
    @Volatile
    var response: ResponseWrapper? = null

    /** The app's share request: its agent, data and card. */
    @Volatile
    var shareEntity: ShareOperationEntity? = null

    val contractData: ShareOperationEntity?
        get() = shareEntity

    lateinit var shareOption: ShareOption

    val cardController = CardController(CardScene.SHARE)

    var job: Job? = null

    internal val transferManager = SolleToTransferClientImpl

    val dataSender = NfcInterconnectActor(InterConnectProxy())

    /** The sender's slide on its card. */
    val sendFlow = CompletableDeferred<Result<SlideEvent>>()

    /** The receiver's button on its card. */
    val receiveFlow = CompletableDeferred<Result<InteractResult>>()

    /** The end of the data transfer. */
    val resultFlow = CompletableDeferred<Result<TransferResult>>()

    /** The records a reshare waits for, handed in by resume. */
    val exchangeResult = CompletableDeferred<Result<ShareDataInfo>>()

    /** When the transfer last reported; the timer cancels the share once it stops moving. */
    @Volatile
    var shareTimeMillis = 0L

    val timer = ShareTimer()

    @Volatile
    var isPermissionShowing = false

    private val contractProxy = NfcShareContractProxy(
        listOf(ReadyConfirmContract(), SenderConfirmContract(), ReceiverConfirmContract(), TransferConfirmContract())
    )

    class ShareTimer {
        @Volatile
        var job: Job? = null
    }

    /** Registers for the transfer's permission results before the connection is made. */
    fun requestShareRawData() {
        logger.warn("requestShareRawData")
        scope.launch { permissionCallbackCoroutine() }
    }

    /** Runs the share stages on the connection and reports the end through resultCallback. */
    suspend fun startContract(option: NfcShareContractOption) {
        val shareOption = ShareOption(
            scope = scope,
            connection = option.connection,
            data = option.data,
            sessionId = 0L,
            deviceId = NfcShareCache.peerDeviceIdStr,
            slideResult = sendFlow,
            buttonClickResult = receiveFlow,
            transferResult = resultFlow,
            onReadyConfirmResult = ReadyConfirmHandler(this),
            onSenderConfirmResult = SenderConfirmHandler(this),
            onReceiverConfirmResult = ReceiverConfirmHandler(this),
            onTransferConfirmResult = TransferConfirmHandler(this),
        )
        this.shareOption = shareOption
        NfcShareCache.sharing = true
        val success = contractProxy.startContract(shareOption).getOrDefault(false)
        logger.warn("startContract end, success=$success")
        stopCoroutineTimer()
        resultCallback(NfcShareResult(success))
    }

    /** Sends the cancel for reason to the peer; the running stages stop with it. */
    fun cancelNfcShare(reason: CancelReason) {
        logger.warn("cancelNfcShare: $reason")
        contractProxy.listener?.sendCancel(reason) ?: logger.warn("cancelNfcShare: share not started")
    }

    /** The app rejected the share. */
    fun forceCancel(params: InternalRejectShareParams) {
        logger.warn("forceCancel: ${params.reason}")
        cancelNfcShare(CancelReason.APP_CANCEL)
    }

    /** The app's records for a reshare. */
    fun resume(sharedData: SharedData?) {
        if (sharedData == null) {
            logger.warn("resume: no shared data")
            return
        }
        resumeShareCoroutine(sharedData)
    }

    /**
     * Sends shareDataInfo to the peer: with isExchange the two sides swap data. canUseMix is the
     * fallback after the linker did not start; the transfer takes the same path.
     */
    fun sendData(shareDataInfo: ShareDataInfo, isExchange: Boolean, canUseMix: Boolean) {
        logger.warn("sendData: isExchange=$isExchange, canUseMix=$canUseMix")
        job = scope.launch {
            sendDataCoroutine(isExchange, shareOption.shareRole == Role2.DELIVER, shareDataInfo)
        }
    }

    /** The share ended without a transfer (reject, timeout): the transfer stage ends as failed. */
    fun sendShareInfo(role: Role2) {
        logger.warn("sendShareInfo: role=$role")
        val result = if (role == Role2.DELIVER) {
            TransferResult.SENDER_TRANSFER_FAILURE
        } else {
            TransferResult.RECEIVER_TRANSFER_FAILURE
        }
        resultFlow.complete(Result.success(result))
    }

    /**
     * Shows the receiver's card for the peer's data. With isChanged the card on screen goes
     * first. A peer on the same account is accepted without asking.
     */
    fun dispatchCardResult(isChanged: Boolean, card: CardViewData?) {
        logger.warn("dispatchCardResult: isChanged=$isChanged, card=$card")
        if (isChanged) {
            cardController.updateCard(null)
        }
        job = scope.launch {
            if (NfcShareCache.isPeerAcHashMatch()) {
                receiverEntryCoroutine(this@NfcShare, card)
            } else if (card != null) {
                receiverUserEntryCoroutine(card, false)
            } else {
                logger.warn("dispatchCardResult: no card to show")
            }
        }
    }

    /** The card options of this share for the seedling card. */
    fun createShareParams(): NfcSeedlingCardOptions {
        val session = if (shareOption.shareRole == Role2.DELIVER) {
            NfcShareCache.volatileSession
        } else {
            NfcShareCache.cachedSession
        }
        return NfcSeedlingCardOptions(
            deviceType = DeviceType2.UNSPECIFIED,
            role = if (shareOption.shareRole == Role2.DELIVER) NfcEventSender.SENDER else NfcEventSender.RECEIVER,
            event = ActionHolder(ActionType.SHARE_FILE),
            deviceName = session?.cardOptions?.sharerName ?: "",
        )
    }

    fun cancelPermissionAnimation() {
        logger.warn("cancelPermissionAnimation: showing=$isPermissionShowing")
        isPermissionShowing = false
    }

    /** Checks every period whether the transfer still reports; if not, the share is cancelled. */
    fun startCoroutineTimer(periodMillis: Long = 10000L) {
        if (timer.job != null) return
        logger.warn("startCoroutineTimer")
        val task = CoroutineTimerTask(Ref.LongRef().apply { element = shareTimeMillis }, this)
        timer.job = scope.launch {
            while (isActive) {
                delay(periodMillis)
                task.invoke()
            }
        }
    }

    private fun stopCoroutineTimer() {
        timer.job?.cancel()
        timer.job = null
    }

    override fun onFileInfoReceived(fileInfo: FileInfo) {
        logger.warn("onFileInfoReceived: $fileInfo")
        shareTimeMillis = System.currentTimeMillis()
        startCoroutineTimer()
    }

    override fun onPercentChange(percent: Int, remainTime: Long) {
        shareTimeMillis = System.currentTimeMillis()
    }

    override fun onResult(status: Int, records: ArrayList<SharedRecord>) {
        logger.warn("onResult: status=$status, records=${records.size}")
        stopCoroutineTimer()
    }

    override fun onPermissionResult(code: Int) {
        logger.warn("onPermissionResult: $code")
        isPermissionShowing = code == 0
    }
}

/** Runs the sender's card step in its own scope. */
internal suspend fun senderEntryCoroutine(share: NfcShare, request: CardViewData) = coroutineScope {
    SenderEntryCoroutine(share, request).run(this)
}
