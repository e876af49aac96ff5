/*
 * Runs one NFC pairing session with an iOS peer, building a sender or receiver pairing
 * implementation from the discovery result around one CardController. start runs the session once.
 * It checks that no changeover, disabled Bluetooth or ongoing file transfer blocks it, starts the
 * animation task, then launches a coroutine that waits for the pairing confirmation. That outcome
 * is published twice: as a Boolean through statusChannel for start callers, and, only once
 * realTaskGate resolves true, as an InternalSealedResult through pendingResult. The reject, share
 * and shared-data callbacks also wait on realTaskGate before touching the pairing controller,
 * while onResponse forwards at once.
 */
package interconnect.nfc.pair

import android.content.Context
import app.di3.ServiceContainer
import app.logging.TaggedLogger
import app.nfc.card.CardController
import app.nfc.scene.CardScene
import app.nfc3.BluetoothEnabledCheck
import app.proto.PantaUtils
import app.share.ShareOperationEntity
import app.torrimex.ShareAgentNotifier
import com.coloros.solleto.FileTransferManager
import com.oplus.interconnect.service.serialization.ResponseWrapper
import com.oplus.interconnect.share.sdk.InternalRejectShareParams
import com.oplus.interconnect.share.sdk.InternalSealedResult
import com.oplus.interconnect.share.sdk.data.SharedData
import di.definition.DefinitionException
import interconnect.share.NfcEventRepository
import nfc.error.AppCancelNfcException
import nfc.listeners.NfcSeedlingService
import nfc.pair.PairSessionCallback
import nfc.pair.ReceiverIosSharePairing
import nfc.pair.SenderIosSharePairing
import nfc.result.NfcDiscResult
import nfc.settings.NearInteractionSettings
import nfc.share.NfcShareCache
import nfc.statistics.ShareState
import nfc.touching.animation.NfcAnimTask
import solleto.transfer.SolleToTransferClientImpl
import share.error.ShareBaseException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class IosNfcPairTask(
    internal val disc: NfcDiscResult.IosNfcDiscResult,
    private val device: ShareAgentNotifier,
    private val session: NfcAnimTask,
    private val scope: CoroutineScope, // 主要是为了开始别的协程需要
    internal val realTaskGate: CompletableDeferred<Boolean>
) : PairTask {
    internal val logger = TaggedLogger("NFC-PAIR", "IosNfcPairTask")
    /**
     * Guards start so that doSession runs at most once; later callers only wait on statusChannel.
     */
    private val started = AtomicBoolean(false) // 是否已经开始了这个任务

    /**
     * Resolved on first use from the root DI scope; if no Context is registered, the
     * DefinitionException surfaces from doSession's first precondition check.
     */
    internal val contextLazy = lazy<Context> {
        (ServiceContainer.registry.rootScope.getOrNull(Context::class.java)
            ?: throw DefinitionException("can not resolve class: ".plus(Context::class.java.name))) as Context
    }

    /**
     * Handed to whichever pairing implementation, sender or receiver, is built below.
     */
    private val rateLimiter = PantaUtils(0)

    // 发送方与接收方共用同一个 CardController
    internal val shareController: PairSessionCallback = CardController(CardScene.PAIR).let { cardController ->
        if (disc.isSender) SenderIosSharePairing(
            disc, scope, cardController, device, rateLimiter
        ) else ReceiverIosSharePairing(
            disc, scope, cardController, rateLimiter
        )
    }

    private val featureFlags = SolleToTransferClientImpl

    // 通知配对状态
    internal val statusChannel = CompletableDeferred<Boolean>()

    private val radioHandler: NfcSeedlingService = NfcSeedlingService.getInstance()

    /**
     * Completed by the confirm coroutine or by onReject. handleEvent swaps in the event's own
     * deferred, so the result goes to whichever deferred is stored when completion runs.
     */
    private var pendingResult: CompletableDeferred<Result<InternalSealedResult>> = CompletableDeferred()

    /**
     * 配对会话
     */
    override suspend fun start(): Result<Boolean> {
        // A concurrent or repeated call skips the session and falls through to await the same
        // outcome.
        if (started.compareAndSet(false, true)) {
            logger.info("start")
            ShareState.peerDeviceType = disc.deviceType.value
            ShareState.shareStage = 1
            try {
                doSession()
            } catch (e: Throwable) {
                // Failing statusChannel makes every caller waiting at the await below, including
                // later ones, rethrow this same error.
                statusChannel.completeExceptionally(e)
                throw e
            }
        }

        return Result.success(statusChannel.await())
    }

    private suspend fun doSession() {
        // 前置条件判断
        // 1. 检查是否正在换机
        if (NearInteractionSettings.getSettingValue(contextLazy.value, 0, "changeover_status") != 0) {
            logger.error("checkPrecondition nfc front condition forbidden, changeover in progress", null)
            throw AppCancelNfcException(1)
        }

        // 2. 检查蓝牙是否开启
        if (!BluetoothEnabledCheck.isBluetoothEnabled(contextLazy.value)) {
            logger.error("checkPrecondition nfc front condition forbidden, bt disabled", null)
            // The seedling service is started before cancelling, with the same cancel code 1 as
            // the other preconditions.
            radioHandler.start()
            throw AppCancelNfcException(1)
        }

        // 3. 检查是否有文件传输进行中
        if (FileTransferManager.instance.getTransferStatus()) {
            logger.error("checkPrecondition nfc front condition forbidden, transfer in progress", null)
            // The notice runs in its own main-thread scope, so it is still sent after the
            // exception below leaves this call.
            CoroutineScope(Dispatchers.Main).launch {
                AbilityCheckContinuation.sendSolleToTransDobbyInfo()
            }
            throw AppCancelNfcException(1)
        }

        session.start()

        // Runs in the injected scope, so the confirm wait outlives doSession; start's await on
        // statusChannel is what suspends until it finishes.
        scope.launch {
            val result = shareController.awaitConfirm()
            logger.info("ios share result: $result")
            result.exceptionOrNull()?.let {
                // A ShareBaseException keeps its own code; any other failure is recorded under the
                // fixed code 1018.
                if (it is ShareBaseException) {
                    val errorCode = it.errorCode
                    logger.debug("recordException, ios ShareException code=$errorCode")
                    ShareState.recordError(errorCode)
                } else {
                    val errorCode = 1018
                    logger.debug("recordException, ios SolleTo exception, err=$it")
                    ShareState.recordError(errorCode)
                }
            }
            // A failed result reports false, so start returns success(false) rather than a
            // failure.
            statusChannel.complete(result.getOrNull() ?: false)
            // For a task that is not real, statusChannel is still set but this coroutine never
            // completes pendingResult.
            if (!realTaskGate.await()) return@launch
            if (result.isSuccess) {
                // Maps a confirm of true to code 0 and false to 99, the same 99 that onReject
                // sends.
                val resultCode = if (result.getOrNull() as Boolean) 0 else 99
                pendingResult.complete(Result.success(InternalSealedResult(resultCode)))
            }
            result.onFailure {
                pendingResult.complete(Result.failure(it))
            }
        }

    }

    override fun getDisc(): NfcDiscResult {
        return disc
    }

    override val channel: ShareAgentNotifier
        get() = device

    override fun onReject(params: InternalRejectShareParams) {
        logger.info("reject")
        scope.launch {
            if (!realTaskGate.await()) {
                logger.warnWithThrowable("not real task, rejectShare return", null)
                return@launch
            }
            shareController.cancelPairing()

            // complete does nothing if the confirm coroutine already completed this deferred, so
            // the first outcome wins.
            pendingResult.complete(Result.success(InternalSealedResult(99)))
        }
    }

    override fun handleEvent(event: ShareOperationEntity) {
        logger.info("share: ${event.agent} - ${event.data}")
        scope.launch {
            if (!realTaskGate.await()) {
                logger.warnWithThrowable("not real task, share data return", null)
                return@launch
            }

            // If the confirm coroutine completed the earlier deferred before this swap, it will
            // not also complete this event's deferred.
            pendingResult = event.sealedResultDeferred
            shareController.attachRequest(event)
            shareController.updateProgress(NfcShareCache.volatileSession?.cardOptions)
        }
    }

    override fun onSharedData(data: SharedData) {
        logger.info("resumeShare: $data")
        scope.launch {
            if (!realTaskGate.await()) {
                logger.warnWithThrowable("not real task, resumeShare return", null)
                return@launch
            }
            shareController.handleSharedData(data)
        }
    }

    override fun onResponse(response: ResponseWrapper) {
        logger.info("setShareCallBack")
        scope.launch {
            // Unlike the other callbacks, this does not wait on realTaskGate.
            shareController.sendResponse(response)
        }
    }

    override fun release() {
        // Clears the shared NfcShareCache, whose volatileSession supplies the card options used in
        // handleEvent.
        NfcShareCache.reset()
    }

    override fun toString(): String {
        return "IosNfcPairTask(disc=$disc)"
    }
}
