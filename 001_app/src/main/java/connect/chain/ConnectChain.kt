/*
 * Connects to a remote peer over Wi-Fi P2P along one of three paths, picked by the negotiation
 * decision stored in the session options, and yields a ConnectionMesh or a failure. handle bounds
 * the work with a timeout and hands it to routeDecision, which reads the decision that
 * handleDecision stored earlier. Each path turns the callback-based p2p manager into a suspending
 * call through suspendCancellableCoroutine. Every resume is guarded by isActive, so a late or
 * second callback is ignored. The PC path also reads a status byte from the cached connection in a
 * separate coroutine and reports success only when both steps succeed.
 */
package connect.chain

import android.net.MacAddress
import android.net.wifi.p2p.WifiP2pConfig
import app.common.CommonHelper
import app.common.NetworkManagerFactoryHolder
import app.device6.DeviceHelper
import connect.error.ChainException as ConnectChainException
import app.error.ConnectTimeoutException
import app.hex.bytesToHex
import app.hex.maskIdentifier
import app.logging2.ConnectionLog
import app.pad.P2pConnectFailedException
import app.task.Task
import app.task.TaskListener
import app.task.TaskParams
import app.wifip2p.P2pDeviceInfo
import app.wifip2p.P2pServiceLookupB
import app.wifip2p.P2pServiceLookupC
import app.codec.CommonUtils
import app.codec.createWifiManager
import com.oplus.peldato.net.NetFactory
import com.oplus.peldato.net.wifi.p2p.WifiP2pFactory
import connection.connector.ConnectionMesh
import connection.connector.ConnectorOptions
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import p2p.negotiation.DirectDecision
import p2p.negotiation.P2pNegoParameters
import p2p.negotiation.PcDecision
import p2p.negotiation.WifiP2pDecision
import pair2.PairDevice
import java.net.InetAddress

/**
 * The peer fields below are read once from session.remoteDevice at construction; macAddress, which
 * defaults to empty, is used only by the PC path to build its config.
 */
class ConnectChain @JvmOverloads constructor(
    private val session: ConnectorOptions,
    private val macAddress: String = ""
) : P2pChain() {

    private val peer: PairDevice = session.remoteDevice
    /**
     * networkName comes from the peer's brand and is passed as the network name on the P2P path
     * and as bleMac in the PC task params.
     */
    private val networkName = peer.brand
    private val deviceLabel: String = peer.deviceId.bytesToHex()
    /**
     * pin is the peer's serviceName and is passed as the pin or tag argument of the connect task.
     */
    private val pin: String = peer.serviceName

    /**
     * This private scope is used only for the PC status read, so the read runs alongside the
     * suspended connect.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    override suspend fun handle(): Result<ConnectionMesh> {
        // The 20 s limit covers the whole route, including the PC status wait; routeDecision
        // always returns a Result, so null here only means timeout.
        return withTimeoutOrNull(20_000L) {
            routeDecision()
        } ?: Result.failure(ConnectTimeoutException())
    }

    /**
     * routeDecision reads this value once when it starts, so a decision stored after that does not
     * change the path already taken.
     */
    override fun handleDecision(decision: P2pNegoParameters) {
        session.decision = decision
    }

    /**
     * Any other type, null included, fails at once without asking for the p2p manager.
     */
    private suspend fun routeDecision(): Result<ConnectionMesh> {
        val prevDecision = session.decision
        return when (prevDecision) {
            is WifiP2pDecision -> doP2pConnect(prevDecision)
            is PcDecision -> doPcConnect(prevDecision)
            is DirectDecision -> doDirectConnect(prevDecision)
            else -> Result.failure(ConnectChainException("decision is invalid"))
        }
    }

    /**
     * The direct path passes the decision's deviceId as both id and tag with no BLE MAC, and
     * reports a pair event with the error code, or 0 on success.
     */
    private suspend fun doDirectConnect(peer: DirectDecision): Result<ConnectionMesh> =
        suspendCancellableCoroutine { cont ->
            getP2pManager().map { p2pManager ->
                val deviceId = peer.deviceId
                p2pManager.enqueueConnectTask(peer, bleMac = null, deviceId, deviceId,
                    onFailure = { code ->
                        ConnectionLog.logConnectionErrorWithTag(
                            tag = TAG,
                            msg = "connect failed, code: $code"
                        )
                        if (cont.isActive) {
                            // The framework code is mapped onto a P2pConnectFailedException; the
                            // pair event is still reported even when the continuation was already
                            // resumed or cancelled.
                            cont.resume(
                                Result.failure(CommonHelper.mapFrameworkError(P2pConnectFailedException(), code)),
                                null
                            )
                        }
                        val resultCode = code
                        DeviceHelper.reportPairEvent(this@ConnectChain.peer, resultCode)
                    },
                    onConnect = { deviceInfo, ipAddress ->
                        ConnectionLog.logConnectionInfoWithTag(
                            TAG,
                            "connect success"
                        )
                        p2pManager.requestGroupInfo(GroupInfoCallback(peer, cont))
                        val mesh = ConnectionMesh(
                            deviceInfo.deviceAddress,
                            ipAddress.hostAddress,
                            peer.operatingFreq,
                            peer.networkName,
                            peer.passphrase
                        )
                        if (cont.isActive) {
                            // GroupInfoCallback, requested above, gets the same continuation, and
                            // the isActive check keeps this line from resuming it a second time.
                            cont.resume(Result.success(mesh), null)
                        }
                        DeviceHelper.reportPairEvent(this@ConnectChain.peer, 0)
                    })
            }.onFailure {
                // Reached when getP2pManager itself fails; that error becomes the result.
                if (cont.isActive) {
                    cont.resume(Result.failure(it), null)
                }
            }
        }

    /**
     * Unlike the direct path, this one requests no group info and reports no pair events.
     */
    private suspend fun doP2pConnect(peer: WifiP2pDecision): Result<ConnectionMesh> =
        suspendCancellableCoroutine { cont ->
            getP2pManager().map { p2pManager ->
                p2pManager.enqueueConnectTask(peer, networkName, deviceLabel, pin,
                    onFailure = { code ->
                        ConnectionLog.logConnectionErrorWithTag(
                            tag = TAG,
                            msg = "connect failed, code: $code"
                        )
                        if (cont.isActive) {
                            cont.resume(
                                Result.failure(CommonHelper.mapFrameworkError(P2pConnectFailedException(), code)),
                                null
                            )
                        }
                    },
                    onConnect = { deviceInfo, ipAddress ->
                        ConnectionLog.logConnectionInfoWithTag(
                            TAG,
                            "connect success"
                        )
                        val mesh = ConnectionMesh(
                            deviceInfo.deviceAddress,
                            ipAddress.hostAddress,
                            peer.operatingFreq,
                            peer.networkName,
                            peer.passphrase
                        )
                        if (cont.isActive) {
                            // The mesh combines the connected device address and IP with the
                            // decision's frequency, network name and passphrase.
                            cont.resume(Result.success(mesh), null)
                        }
                    })
            }.onFailure {
                if (cont.isActive) {
                    cont.resume(Result.failure(it), null)
                }
            }
        }

    /**
     * The status read, the config build and the connect all start before anything is awaited;
     * success needs both a connected group and a true status.
     */
    private suspend fun doPcConnect(pc: PcDecision): Result<ConnectionMesh> {
        ConnectionLog.logConnectionInfoWithTag(TAG, "start do pc connect")
        // The value is true when the PC confirmed, or when no cached connection exists to wait on.
        val deferred = CompletableDeferred<Boolean>()
        val connectionCache = session.connection
        // With no cached connection there is nothing to read, so the wait is treated as passed.
        if (connectionCache == null) {
            deferred.complete(true)
            ConnectionLog.logConnectionInfoWithTag(
                TAG,
                "connection is null, connectPc directly"
            )
        } else {
            // 这里获取电脑发返的命令状态
            this@ConnectChain.scope.launch {
                // One status byte gets 200 ms: byte 0 gives true, any other byte gives false, and
                // a timeout gives false. A reply of 1 therefore fails the connect even after the
                // group joined.
                val result = withTimeoutOrNull(200) {
                    val code = connectionCache.readStatusByte()
                    code == 0.toByte()
                } ?: false

                // This completes on the Default scope, but it is awaited only after the connect
                // step succeeds.
                deferred.complete(result)
            }
        }

        val pDecision = pc
        // When no builder is available, the code below falls back to a plain WifiP2pConfig
        // carrying only the lowercased MAC.
        val configBuilder = (lazy(P2pServiceLookupB).value as WifiP2pFactory).createConfigBuilderByInvoke()
        val cfg = (if (configBuilder == null) {
            ConnectionLog.logConnectionErrorWithTag(TAG, "create config builder error")
            null
        } else {
            // The builder path sets the lowercased macAddress as the device address and asks to
            // join an existing group.
            configBuilder
                .setDeviceAddress(
                    (lazy(NetworkManagerFactoryHolder).value as NetFactory)
                        .buildMacAddress(MacAddress.fromString(macAddress.lowercase()))
                )
                .setJoinExistingGroup()
                .build()
        }) ?: (lazy(P2pServiceLookupC).value as WifiP2pFactory)
            .buildConfig(
                WifiP2pConfig()
                    .apply {
                        this.deviceAddress = macAddress.lowercase()
                    }
            )

        val connectResult = suspendCancellableCoroutine<Result<ConnectionMesh>> { cont ->
            getP2pManager().map { p2pManager ->
                val onFailure = { code: Int ->
                    ConnectionLog.logConnectionErrorWithTag(TAG, "connect failed, code: $code")
                    if (cont.isActive) {
                        cont.resume(
                            Result.failure(CommonHelper.mapFrameworkError(P2pConnectFailedException(), code)),
                            null
                        )
                    }
                }

                val onConnect =
                    onConnect@{ deviceInfo: P2pDeviceInfo, ipAddress: InetAddress ->
                        val dDeviceInfo = deviceInfo
                        val dIpAddress = ipAddress
                        // A null deviceAddress or peerMac is compared as an empty string.
                        val diffNum = countDifferingChars(dDeviceInfo.deviceAddress ?: "", pDecision.peerMac ?: "")
                        ConnectionLog.logConnectionInfoWithTag(TAG, "diffNum: $diffNum")
                        // the connected group owner must match the expected peer MAC (at most 2 differing chars)
                        if (
                            pDecision.peerMac.isNullOrEmpty()
                            || diffNum > 2
                        ) {
                            // A null or empty peerMac rejects every group, whatever diffNum is.
                            ConnectionLog.logConnectionError("${dDeviceInfo.deviceAddress} is not the target mac")
                            if (cont.isActive) {
                                cont.resume(
                                    Result.failure(
                                        P2pConnectFailedException(
                                            "${dDeviceInfo.deviceAddress} is not the target mac"
                                        )
                                    ),
                                    null
                                )
                            }
                            // Returning here skips building the mesh, so the continuation resumes
                            // only once.
                            return@onConnect
                        }

                        if (pDecision.wpsSetup.toInt() == 0) {
                            // When wpsSetup is 0 and a connection is cached, release must return
                            // non-null, or the connect fails with ConnectChainException.
                            session.connection?.let { connection ->
                                connection.release() ?: run {
                                    // Reached only when a cached connection exists and release
                                    // returns null; with no cached connection the let is skipped
                                    // and the connect succeeds.
                                    ConnectionLog.logConnectionWarningTagged(TAG, "p2p connect failed, connection is required, but it is null.")
                                    if (cont.isActive) {
                                        cont.resume(
                                            Result.failure(ConnectChainException("p2p connect failed, connection is required, but it is null.")),
                                            null
                                        )
                                    }
                                    // The label returns from the whole onConnect lambda, not only
                                    // from the let block.
                                    return@onConnect
                                }
                            }
                        }
                        // The PC mesh carries only address, IP and frequency, with no network name
                        // or passphrase.
                        val mesh = ConnectionMesh(
                            dDeviceInfo.deviceAddress,
                            dIpAddress.hostAddress,
                            pDecision.operatingFreq
                        )
                        // The device name is masked before it is logged.
                        ConnectionLog.logConnectionWarningWithTag(
                            TAG,
                            "group(${dDeviceInfo.deviceName.maskIdentifier()}) connected. mesh:$mesh"
                        )
                        if (cont.isActive) {
                            cont.resume(Result.success(mesh), null)
                        }
                    }

                // Wi-Fi is toggled before the task is queued when it is currently disabled.
                if (!CommonUtils.createWifiManager().isWifiEnabled) {
                    p2pManager.toggleWifiForD2d()
                }
                // 当前版本创建组依赖 config.deviceAddress|deviceId 直接作为后续流程参数使用
                val taskParams = TaskParams(
                    wifiP2pConfig = cfg,
                    bleMac = networkName,
                    deviceId = deviceLabel,
                    tag = pin
                )
                // The cast lets the non-null lambda fill TaskListener's nullable-parameter slot.
                val taskListener = TaskListener(
                    onFailure = onFailure,
                    onConnect = @Suppress("UNCHECKED_CAST") (onConnect as (P2pDeviceInfo?, InetAddress?) -> Unit)
                )
                // After the task is queued, the continuation waits for onFailure or onConnect.
                p2pManager.eventHandler.enqueue(Task(4, taskParams, taskListener))
            }.onFailure {
                if (cont.isActive) {
                    cont.resume(Result.failure(it), null)
                }
            }
        }
        // A failed connect returns without awaiting the deferred, so the status read may still be
        // running in the scope.
        if (connectResult.isFailure) {
            return connectResult
        }
        // This wait is bounded only by the 20 s limit in handle and the 200 ms read limit.
        val result = deferred.await()
        if (!result) {
            return Result.failure(
                P2pConnectFailedException(
                    "know seeker connected successfully by broadcast, but didn't receive info from pc"
                )
            )
        }
        // Only a successful connect combined with a true status reaches this line.
        return connectResult
    }

    companion object {
        private const val TAG = "ConnectChain-p2ptrack"
    }
}
