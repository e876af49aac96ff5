/*
 * Tracks how close a nearby phone is and drives three Discovery instances: detection, which
 * measures distance; advertise, which wakes the other phone; and share discovery, which receives
 * tap-share results. start() runs under a mutex on a single-thread scope and follows a fixed
 * order. It checks feature support, starts detection once, resolves a role, then starts or stops
 * advertising and discovery. The detection callback passes distance readings through a near/far
 * filter, and each state change writes detectionState and calls start() again, so the role follows
 * proximity. The share callback reads an NDEF URI record from the service data and hands the
 * result to the share event listener.
 */
package discovery5

import android.content.Intent
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.os.SystemClock
import app.contract.DeviceType2 as DeviceType
import app.contract.DeviceTypes
import app.device6.DeviceInfoUtil
import app.dialog3.NfcUtil
import app.hex.hexToBytes
import app.logging.ServiceLogger
import app.logging.TaggedLogger
import app.nfc.NfcFeatureUtil
import app.torrimex.ShareEventListener
import agent.AgentController
import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.discovery.Discovery
import com.oplus.pantaconnect.sdk.discovery.DiscoveryCallback
import com.oplus.pantaconnect.sdk.impl.attachDiscoveryCallback
import com.oplus.pantaconnect.sdk.internal.connection.ConnectionInfo
import com.oplus.pantaconnect.sdk.internal.connection.ConnectionLifecycleCallback
import com.oplus.pantaconnect.sdk.internal.connection.DeviceConnections
import app.common.CommonHelper.Companion.createDefaultScope
import interconnect.share.NfcEventRepository
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import nfc.result.NfcDiscResult
import nfc.strategy.ActionType
import nfc.strategy.PairRole
import share.compat.ShareTypeResolver
import share.error.ShareDataException
import java.util.Arrays
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Acts as an AgentController; handleIntent attaches the detection callback and start() applies the
 * current role.
 */
class IosShareDiscovery : AgentController {
    internal val logger = TaggedLogger("SHARE-DISC", "IosShareDiscovery")
    /**
     * A single-thread executor runs every coroutine launched here one at a time, in launch order.
     * ExceptionHandler logs uncaught failures from those launches.
     */
    private val scope = CoroutineScope(
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()
                + createDefaultScope()
                + ExceptionHandler()
    )

    /**
     * 接收触摸分享的结果
     */
    internal val shareDiscovery: Discovery = Discovery.create()

    /**
     * 检测与接近关闭的手机是否接近
     */
    internal val detectionDiscovery: Discovery = Discovery.create()

    /**
     * 唤醒接近关闭的手机
     */
    internal val advertiseDiscovery: Discovery = Discovery.create()
    private val sessionManager: ShareEventListener = ShareEventListener.get()

    /**
     * 是否已启动 detection
     */
    internal val started = AtomicBoolean(false)

    @Volatile
    private var detectionState: DetectionState = DetectionState.IDLE
    /**
     * Last role that start() applied; it is compared with a newly resolved role to skip repeated
     * restarts.
     */
    internal var shareRole: ShareRole? = null
    /**
     * elapsedRealtime milliseconds at which shareRole was last recorded.
     */
    private var lastRoleChangeTime = 0L

    /**
     * 属性及资源保护互斥锁
     */
    private val mutex = Mutex()

    /**
     * 是否支持苹果分享
     */
    private var featureSupported = false

    /**
     * Package-based sending takes precedence over proximity. SENDER results when the current
     * agent's package resolves to a SHARE_FILE or SHARE_IMAGE action. Otherwise the role is
     * RECEIVER while detection is NEAR and INVALID in every other case; for example, a non-share
     * action with FAR state gives INVALID.
     */
    private fun resolveShareRole(): ShareRole {
        val agent = NfcEventRepository.instance?.agent
        val pkg = agent?.packageName
        val shareType = ShareTypeResolver.resolveShareType(pkg)
        if (shareType != null) {
            val actionType = when (shareType.action) {
                ActionType.SHARE_FILE,
                ActionType.SHARE_IMAGE,
                -> true

                else -> false
            }
            if (actionType) {
                return ShareRole.SENDER
            }
        }
        return if (detectionState == DetectionState.NEAR) {
            ShareRole.RECEIVER
        } else {
            ShareRole.INVALID
        }
    }

    override fun start() {
        scope.launch {
            mutex.withLock {
                // Support is only re-checked while false, so a positive result is cached for later
                // calls.
                if (!featureSupported) {
                    featureSupported = when {
                        // Pads depend only on the pad-specific check; other devices qualify if
                        // either iOS share flag is on.
                        DeviceInfoUtil.isPad() -> NfcUtil.isPadSupportIos()
                        NfcFeatureUtil.isIosTouchingShareSupported() || NfcFeatureUtil.isIosShareSupported()
                        -> true

                        else -> false
                    }
                }
                if (!featureSupported) {
                    logger.w("feature not support, stop", null)
                    return@withLock
                }
                // Detection starts before the role is resolved, so it runs even when the role
                // turns out INVALID; the started flag makes later calls no-ops.
                startDetectionWithTimeout()
                val shareRole = resolveShareRole()
                logger.d("start, $shareRole")
                val now = SystemClock.elapsedRealtime()
                // INVALID stops advertising and discovery. A role equal to the previous one within
                // 1000 ms is skipped; otherwise both are restarted. For example, RECEIVER applied
                // at 5000 ms and resolved again at 5800 ms is ignored, but at 6200 ms it restarts.
                if (shareRole == ShareRole.INVALID) {
                    stopAdvertiseWithTimeout()
                    stopDiscoveryWithTimeout()
                } else if (this@IosShareDiscovery.shareRole == shareRole
                    && abs(now - lastRoleChangeTime) <= 1_000
                ) {
                    // ignore
                    logger.i("ignore same shareRole $shareRole")
                } else {
                    startAdvertiseWithTimeout(shareRole)
                    startDiscoveryWithTimeout()
                }
                // Role and time are recorded in all three branches, including the ignored one.
                // Calls that keep arriving less than a second apart with the same role therefore
                // keep being ignored.
                this@IosShareDiscovery.shareRole = shareRole
                lastRoleChangeTime = now
            }
        }
    }

    /**
     * Registers detectionCallback under the name "ios_detection". Only a success holding true
     * leads to start(), which launches its own coroutine.
     */
    override fun handleIntent(intent: Intent) {
        scope.launch {
            val result = intent.attachDiscoveryCallback(
                "ios_detection",
                detectionCallback
            )
            logger.d("attachDiscoveryWakeup: $result")
            if (result.getOrNull() == true) {
                start()
            }
        }
    }

    /**
     * detection start once
     */
    private suspend fun startDetectionWithTimeout(): Result<Any?> = when {
        // compareAndSet lets exactly one caller flip started from false to true; every other call
        // reports success(true) without starting again.
        !started.compareAndSet(false, true) -> {
            logger.w("startDetection, already started ignore", null)
            Result.success(true)
        }

        else -> withTimeoutOrNull(2000L) {
            val detectionDisc = startDetectionAction()
            logger.d("startDetection result: $detectionDisc")
            detectionDisc
        } ?: Result.failure(ShareDataException(1, 3, "startDetection timeout"))
    }

    private suspend fun startAdvertiseWithTimeout(shareRole: ShareRole): Result<Any?> =
        withTimeoutOrNull(2000L) {
            // Only SENDER advertises; any other role stops advertising, so a receiver never wakes
            // the other phone.
            when (shareRole) {
                ShareRole.SENDER -> {
                    val result = startAdvertiseAction(shareRole)
                    logger.d("startAdvertise result: $result")
                    result
                }

                else -> {
                    val result = stopAdvertiseCoroutine()
                    logger.d("stopAdvertise result: $result")
                    result
                }
            }
        } ?: Result.failure(ShareDataException(1, 3, "startAdvertise timeout"))

    /**
     * Same 2000 ms timeout-to-failure pattern as the start helpers.
     */
    private suspend fun stopAdvertiseWithTimeout(): Result<Any?> = withTimeoutOrNull(2000L) {
        val result = stopAdvertiseCoroutine()
        logger.d("stopAdvertise result: $result")
        result
    } ?: Result.failure(ShareDataException(1, 3, "stopAdvertise timeout"))

    /**
     * Share discovery has no role check; start() only reaches it for SENDER or RECEIVER.
     */
    private suspend fun startDiscoveryWithTimeout(): Result<Any?> = withTimeoutOrNull(2000L) {
        val result = awaitStartDiscovery()
        logger.d("startDiscovery result: $result")
        result
    } ?: Result.failure(ShareDataException(1, 3, "startDiscovery timeout"))

    private suspend fun stopDiscoveryWithTimeout(): Result<Any?> = withTimeoutOrNull(2000L) {
        val result = stopDiscoveryCoroutine()
        logger.d("stopDiscovery result: $result")
        result
    } ?: Result.failure(ShareDataException(1, 3, "stopDiscovery timeout"))

    internal val detectionCallback = object : DiscoveryCallback {
        // Each filter state change is stored in detectionState and triggers start(), which
        // re-resolves the role with the new proximity.
        private val detectionFilter = IosDetectionFilter {
            detectionState = it
            start()
        }

        override fun onAgentFound(agent: Agent) {
            // Agents without remote service info are skipped, since the distance comes from it.
            val serviceInfo = DeviceConnections.getRemoteServiceInfo(agent) ?: return
            logger.d("startDetection agent found: $agent, serviceInfo=$serviceInfo")
            // Readings are handled on the scope's single thread, so filter state and job updates
            // happen one after another.
            scope.launch {
                val filter = detectionFilter
                val distance = serviceInfo.distance
                ServiceLogger.d("IosDetectionFilter", "detection distance: $distance")
                val nearDistance = filter.nearDistance
                val onStateChanged = filter.onStateChange
                val filterScope = filter.scope
                // A near reading restarts the near timeout job and reports NEAR only on the
                // transition, not on every reading.
                if (distance <= nearDistance) {
                    ServiceLogger.d("IosDetectionFilter", "handle detect near")
                    filter.job?.cancel()
                    filter.job = filterScope.launch { filter.nearDistanceTimeout() }
                    if (filter.state != DetectionState.NEAR) {
                        filter.state = DetectionState.NEAR
                        onStateChanged(DetectionState.NEAR)
                    }
                }
                val farDistance = filter.farDistance
                // A far reading is ignored while a timeout job is still running. For example, a
                // far reading right after a near one leaves the state NEAR until that job
                // completes.
                if (distance >= farDistance) {
                    val job = filter.job
                    if (job != null && !job.isCompleted) {
                        ServiceLogger.d("IosDetectionFilter", "waiting for near timeout, ignore far")
                    } else {
                        ServiceLogger.d("IosDetectionFilter", "handle set detect far")
                        if (filter.state != DetectionState.FAR) {
                            filter.state = DetectionState.FAR
                            onStateChanged(DetectionState.FAR)
                        }
                    }
                }
                // A middle reading changes no state; it replaces any running job with the
                // middle-distance timeout, which also holds off far readings while it runs.
                if (distance > nearDistance && distance < farDistance) {
                    ServiceLogger.d("IosDetectionFilter", "handle middle distance, near < distance < far")
                    filter.job?.cancel()
                    filter.job = filterScope.launch { filter.middleDistanceTimeout() }
                }
            }
        }

        // Losing a detected agent is only logged; detectionState keeps its last value.
        override fun onAgentLost(agent: Agent) {
            logger.d("startDetection agent lost: $agent")
        }
    }

    internal val shareDiscoveryCallback = object : DiscoveryCallback {
        override fun onAgentFound(agent: Agent) {
            val serviceInfo = DeviceConnections.getRemoteServiceInfo(agent) ?: return
            logger.d("startDiscovery agent found: $agent, serviceInfo=$serviceInfo")
            try {
                // Malformed service data makes the NdefMessage constructor throw, which the catch
                // below logs.
                val message = NdefMessage(serviceInfo.serviceData)
                // first() throws when no well-known URI record exists, which ends this callback
                // through the catch.
                val record = message.records.first {
                    it.tnf == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(it.type, NdefRecord.RTD_URI)
                }
                logger.d("ios tap share ndef message found: $message")
                // The code query parameter is read as hex; a missing parameter is replaced by "".
                val code = record.toUri().getQueryParameter("code") ?: ""
                val iosNfcDiscResult = NfcDiscResult.IosNfcDiscResult(
                    code = code.hexToBytes(),
                    isSender = resolveShareRole().let { shareRole ->
                        shareRole == ShareRole.SENDER
                    },
                )
                // On a pad, the iOS result is wrapped in KeyboardTouchedDiscResult. Other device
                // types get an IosNfcDiscResult built the same way, with the role resolved again
                // at this moment.
                val nfcDiscResult: NfcDiscResult = when (DeviceTypes.getLocalDeviceType()) {
                    DeviceType.PAD -> NfcDiscResult.KeyboardTouchedDiscResult(iosNfcDiscResult)

                    else -> NfcDiscResult.IosNfcDiscResult(
                        code = code.hexToBytes(),
                        isSender = resolveShareRole().let { shareRole ->
                            shareRole == ShareRole.SENDER
                        },
                    )
                }
                // This device is reported as SEEKER for the found agent.
                sessionManager.onShareAgentFound(nfcDiscResult, PairRole.SEEKER, agent, true)
            } catch (e: Exception) {
                logger.e("ios share discovery error:${e.stackTraceToString()}", null)
            }
        }

        // Share agent loss is only logged, with its service info looked up again.
        override fun onAgentLost(agent: Agent) {
            logger.d("startDiscovery agent lost: $agent, serviceInfo=${DeviceConnections.getRemoteServiceInfo(agent)}")
        }
    }

    /**
     * 唤醒闭屏手机回调监听
     */
    internal val advertiseCallback = object : ConnectionLifecycleCallback {
        // Every advertise lifecycle event below is only logged and changes no state in this class.
        override fun onAgentConnected(agent: Agent) {
            logger.d("startAdvertise onAgentConnected: $agent, ${DeviceConnections.getRemoteServiceInfo(agent)}")
        }

        override fun onAgentDisconnected(agent: Agent, cause: Throwable?) {
            logger.d("startAdvertise onAgentDisconnected: $agent, cause: ${cause?.stackTraceToString()}")
        }

        override fun onConnectionAuthenticate(agent: Agent, authMessage: String) {
            logger.d("startAdvertise onConnectionAuthenticate: $agent, authMessage=$authMessage")
        }

        override fun onConnectionInitiated(agent: Agent) {
            logger.d("startAdvertise onConnectionInitiated: $agent")
        }

        override fun onPairConnected(agent: Agent, connectionInfo: ConnectionInfo) {
            logger.d("startAdvertise onPair connected: $agent, connectionInfo=$connectionInfo")
        }

        override fun onPairFailed(agent: Agent) {
            logger.d("startAdvertise onPair Failed: $agent")
        }
    }

    /**
     * Installed in the scope's context, so exceptions escaping launched coroutines are logged here
     * instead of reaching the thread's default handler.
     */
    private inner class ExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            logger.e("discovery error: ${exception.stackTraceToString()}", null)
        }
    }
}
