/*
 * Coordinates NFC pairing on a pad, where the peer phone connects in and the pad waits for it.
 * Once started, it runs an optional iOS pairing task alongside a 7-second wait for an incoming
 * connection. If a connection arrives, acceptConnection or acceptDevice wraps it in a
 * provider-role NfcPairTask, the iOS task is wound down and the connected task's result is used.
 * If the wait times out, the iOS task's result is used. Share callbacks are forwarded to the iOS
 * task and, once the connection exists, to the connected task.
 */
package interconnect.nfc.pair

import android.content.Context
import app.contract.DeviceType2
import app.logging.TaggedLogger
import app.nfc3.BluetoothEnabledCheck
import app.proto.PantaUtils
import app.share.ShareOperationEntity
import app.share2.ShareConnection
import app.torrimex.ShareAgentNotifier
import com.oplus.interconnect.service.serialization.ResponseWrapper
import com.oplus.interconnect.share.sdk.InternalRejectShareParams
import com.oplus.interconnect.share.sdk.data.SharedData
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpRemoteConnection
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import nfc.error.AppCancelNfcException
import nfc.error.PairTimeoutNfcException
import nfc.listeners.NfcSeedlingService
import nfc.pair.ConnectionFilter
import nfc.result.NfcDiscResult
import nfc.settings.NearInteractionSettings
import nfc.strategy.PairRole
import nfc.touching.animation.DefaultNfcAnimTask
import share.compat.NfcMode
import share.ios.IosShareOption

class PadNfcPairTask(
    private val disc: NfcDiscResult,
    private val pairingHelper: ShareAgentNotifier,
    private val scope: CoroutineScope
) : PairTask, ConnectionFilter {
    private val logger = TaggedLogger("NFC-PAIR", "PadNfcPairTask")
    /**
     * Guards start so its body runs once; repeated or concurrent calls skip straight to awaiting
     * resultDeferred.
     */
    private val started = AtomicBoolean(false)
    private val animation = DefaultNfcAnimTask()
    /**
     * Shared outcome of start; completed with a value or exceptionally so that every caller of
     * start sees the same result or exception.
     */
    private val resultDeferred = CompletableDeferred<Boolean>()

    // 保存需要的上下文信息
    private val contextProvider: Lazy<Context> = lazy { app.inject.ContextHolder.contextLazy.value }

    val config = NfcSeedlingService.getInstance()

    // iOS的抽象
    private val iosTask: IosNfcPairTask? = run {
        // A keyboard-touch result contributes its nested iOS result, which may be null; other disc
        // kinds give no iOS task.
        val iosDisc = when (disc) {
            is NfcDiscResult.KeyboardTouchedDiscResult -> disc.iosDiscResult
            is NfcDiscResult.IosNfcDiscResult -> disc
            else -> null
        }
        // An empty code also means no iOS task, so every later iosTask?. call is skipped.
        if (iosDisc == null || iosDisc.code.isEmpty()) {
            return@run null
        } else {
            IosNfcPairTask(
                iosDisc, pairingHelper, animation, scope, CompletableDeferred()
            )
        }
    }


    // 对端连接后创建的配对任务
    private val shareDeferred: CompletableDeferred<NfcPairTask?> = CompletableDeferred()

    override fun onResponse(response: ResponseWrapper) {
        logger.warn("setShareCallBack")
        try {
            // Events can arrive before any peer has connected, so forwarding runs in a coroutine.
            // The iOS task gets each event first; await then parks until a connection is stored,
            // or resolves to null after the timeout, which ends forwarding.
            scope.launch {
                iosTask?.onResponse(response)
                shareDeferred.await()?.onResponse(response)
            }
        } catch (e: Exception) {
            logger.error("setShareCallBack: e=$e", null)
        }
    }

    override fun onSharedData(data: SharedData) {
        logger.warn("resumeShare: $data")
        try {
            scope.launch {
                iosTask?.onSharedData(data)
                shareDeferred.await()?.onSharedData(data)
            }
        } catch (e: Exception) {
            logger.error("resumeShare: e=$e", null)
        }
    }

    override fun handleEvent(entity: ShareOperationEntity) {
        try {
            scope.launch {
                iosTask?.handleEvent(entity)
                shareDeferred.await()?.handleEvent(entity)
            }
        } catch (e: Exception) {
            logger.error("share: e=$e", null)
        }
    }

    /**
     * Rejection is only logged and is not forwarded to either task.
     */
    override fun onReject(params: InternalRejectShareParams?) {
        logger.warn("reject")
    }

    override val channel: ShareAgentNotifier
        get() = pairingHelper

    override fun getDisc(): NfcDiscResult {
        return disc
    }

    /**
     * 对端连接的回调
     */
    override fun acceptConnection(connection: CompatScpRemoteConnection): Boolean {
        // 谁会主动连接Pad
        val disc = NfcDiscResult.OplusNfcDiscResult(
            DeviceType2.PHONE, NfcMode.READER,
            false, 0, 2, 32, connection.deviceAddress,
            ByteArray(0), true, false, false,
            null, emptyList()
        )

        // Runs as PROVIDER and reuses this task's animation instance, which the iOS task also
        // holds.
        val nfcPairTask = NfcPairTask(disc, pairingHelper, animation, PairRole.PROVIDER)
        nfcPairTask.acceptConnection(connection)
        shareDeferred.complete(nfcPairTask)
        return true
    }


    /**
     * Same as acceptConnection, except the fifth disc argument is 3 instead of 2 and the address
     * comes from shareConnection.tag.
     */
    override fun acceptDevice(shareConnection: ShareConnection): Boolean {
        val disc = NfcDiscResult.OplusNfcDiscResult(
            DeviceType2.PHONE, NfcMode.READER,
            false, 0, 3, 32, shareConnection.tag,
            ByteArray(0), true, false, false,
            null, emptyList()
        )
        val nfcPairTask = NfcPairTask(disc, pairingHelper, animation, PairRole.PROVIDER)
        nfcPairTask.acceptDevice(shareConnection)
        shareDeferred.complete(nfcPairTask)
        return true
    }

    override suspend fun start(): Result<Boolean> {
        if (started.compareAndSet(false, true)) {
            logger.warn("start")

            // Any changeover_status value other than 0 aborts before the animation starts.
            if (NearInteractionSettings.getSettingValue(
                    contextProvider.value, 0, "changeover_status"
                ) != 0
            ) {
                logger.error("nfc front condition forbidden, changeover in progress", null)
                throw AppCancelNfcException(1).also { resultDeferred.completeExceptionally(it) }
            }

            if (!BluetoothEnabledCheck.isBluetoothEnabled(contextProvider.value)) {
                logger.error("nfc front condition forbidden, bt disabled", null)
                if (iosTask != null) {
                    config.start()
                }
                // Before this failure, config.start() is called, but only when an iOS task exists.
                throw AppCancelNfcException(1).also { resultDeferred.completeExceptionally(it) }
            }

            logger.warn("start quick nfc animation")
            animation.start()

            // supervisorScope keeps a failed connection wait from cancelling the sibling iOS
            // coroutine, so the fallback below can still await it.
            supervisorScope {
                val iosTaskAsync = if (iosTask != null) async {
                    iosTask.start()
                } else null

                // 7s wait for the connected task
                val oplusTaskAsync = async {
                    // Returns null if no peer connects within 7000 ms, the 7 s wait.
                    val task = withTimeoutOrNull(7000) {
                        shareDeferred.await()
                    }
                    if (task == null) {
                        val timeoutException = PairTimeoutNfcException("wait scp connection time out", 1)
                        // Completing with null releases any callbacks parked on
                        // shareDeferred.await().
                        shareDeferred.complete(null)

                        if (iosTask != null) {
                            iosTask.logger.warn("setRealTask: true")
                            // On timeout the iOS gate is opened with true; on a connection it is
                            // completed with false.
                            iosTask.realTaskGate.complete(true)
                        }

                        throw timeoutException
                    } else {
                        // A connection won, so the iOS coroutine is handed to cancelIfActive and
                        // its controller and status are closed before the connected task starts.
                        iosTaskAsync?.let { PantaUtils.cancelIfActive(it) }
                        if (iosTask != null) {
                            iosTask.logger.warn("stop")
                            iosTask.realTaskGate.complete(false)
                            iosTask.shareController.stop()
                            PantaUtils.notifySolleToProvider(IosShareOption(iosTask.disc.code, false))
                            iosTask.statusChannel.complete(false)
                        }
                        return@async task.start()
                    }
                }

                // 连接任务失败时回退到iOS任务的结果
                try {
                    resultDeferred.complete(oplusTaskAsync.await().getOrThrow())
                    logger.warn("pad wait pairResult finish: $oplusTaskAsync")
                } catch (e: Exception) {
                    // Without an iOS task, the failure propagates from start. Otherwise the iOS
                    // result replaces it, and if the iOS task also failed, its exception is thrown
                    // instead.
                    if (iosTaskAsync == null) throw e
                    val iosResult = iosTaskAsync.await().getOrThrow()
                    logger.warn("pad ios pair result:$iosResult, e=${e.message}")
                    resultDeferred.complete(iosResult)
                }
            }
        }
        // Callers whose start skipped the body receive the first run's value here, or its
        // exception rethrown by await.
        return Result.success(resultDeferred.await())
    }

    /**
     * The iOS task is released right away, while a connected task, if any, is not released here.
     */
    override fun release() {
        iosTask?.release()
        try {
            scope.launch {
                shareDeferred.await()
            }
        } catch (e: Exception) {
            logger.error("appCancel: e=$e", null)
        }
    }

    override fun toString(): String {
        return "PadNfcPairTask(disc=$disc)"
    }
}
