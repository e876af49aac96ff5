/*
 * Creates a Wi-Fi P2P group, then runs the next chain link. createGroup writes this device's P2P
 * address into the decision, enqueues a create-group task and suspends until the task listener
 * reports failure or success. On success the group credentials are copied into the decision, which
 * is passed to next through handleDecision before createGroup resumes, so next.handle sees the
 * updated decision.
 */
package connect.chain

import app.hex.bytesToHex
import app.logging2.ConnectionLog
import app.codec.CommonUtils
import app.codec.createWifiManager
import app.task.Task
import app.task.TaskListener
import app.task.TaskParams
import app.wifip2p.P2pDeviceInfo
import connection.connector.ConnectionMesh
import connection.connector.ConnectorOptions
import errors.CreateGroupException
import connect.error.ConnectStateException as P2pStateException
import app.common.CommonHelper.Companion.mapFrameworkError
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import p2p.negotiation.DirectDecision
import p2p.negotiation.P2pNegoParameters
import p2p.negotiation.WifiP2pDecision
import wifip2p2.RequestDeviceInfoCoroutine

/**
 * 创建p2p组，成功后把组信息交给下一个链处理
 */
class CreateGroupChain(private val connectRequest: ConnectorOptions) : P2pChain() {
    /**
     * On failure createGroup's exception is returned unchanged; on success the result is whatever
     * the next link returns, and a missing next link becomes a P2pStateException.
     */
    override suspend fun handle(): Result<ConnectionMesh> {
        val createGroup = createGroup()
        if (createGroup.isFailure) {
            return Result.failure(createGroup.exceptionOrNull()!!)
        }
        return next?.handle() ?: Result.failure(P2pStateException("Haven't set next chain after create group"))
    }

    /**
     * Replaces the decision in connectRequest; createGroup reads it on entry, so this must be
     * called before handle to take effect.
     */
    override fun handleDecision(decision: P2pNegoParameters) {
        connectRequest.decision = decision
    }

    private suspend fun createGroup(): Result<Boolean> {
        var name: String? = null
        var mac: String? = null
        var frequency: String? = null
        val decision = connectRequest.decision
        // Only a WifiP2pDecision fills these from the remote device (brand, hex of deviceId,
        // serviceName); for any other decision they stay null and are sent as empty strings in the
        // task.
        if (decision is WifiP2pDecision) {
            val remoteDevice = connectRequest.remoteDevice
            name = remoteDevice.brand
            mac = bytesToHex(remoteDevice.deviceId)
            frequency = remoteDevice.serviceName
        }
        var getP2pInfo: P2pDeviceInfo? = null
        val getP2pManager = getP2pManager()
        if (getP2pManager.isSuccess) {
            val p2pManager = getP2pManager.getOrThrow()
            val bridge = p2pManager.p2pManager
            if (bridge != null) {
                // A null channel throws out of createGroup instead of becoming a failed Result.
                val channel = p2pManager.channel ?: throw P2pStateException("channel is null")
                // withTimeoutOrNull yields null after 1000 ms, so a slow device-info request
                // leaves the network name null rather than failing group creation.
                getP2pInfo = withTimeoutOrNull(1 * 1000L) { RequestDeviceInfoCoroutine(bridge, channel).invoke() }
            }
            // This runs even when the bridge is null, and then the network name is set to null.
            decision!!.setNetworkName(getP2pInfo?.deviceAddress)
        }
        return suspendCancellableCoroutine<Result<Boolean>> {
            val wifiP2pManager = getP2pManager()
            if (wifiP2pManager.isFailure) {
                // Every resume is guarded by isActive, so a continuation that was cancelled or
                // already resumed is left untouched and late or repeated callbacks do nothing.
                if (it.isActive) {
                    it.resume(Result.failure(wifiP2pManager.exceptionOrNull()!!), null)
                }
                return@suspendCancellableCoroutine
            }
            val p2pManager = wifiP2pManager.getOrThrow()
            // When Wi-Fi reports disabled, toggleWifiForD2d is called before the create-group task
            // is queued.
            if (!CommonUtils.createWifiManager().isWifiEnabled) {
                p2pManager.toggleWifiForD2d()
            }
            p2pManager.eventHandler.enqueue(
                Task(
                    5,
                    TaskParams(
                        decision = connectRequest.decision,
                        bleMac = name ?: "",
                        deviceId = mac ?: "",
                        tag = frequency ?: ""
                    ),
                    listener = TaskListener(
                        onFailure = { code ->
                            ConnectionLog.logConnectionErrorWithTag(
                                "CreateGroupChain",
                                "createGroup failed, code: $code"
                            )
                            if (it.isActive) {
                                // The framework failure code is passed with a CreateGroupException
                                // of code 5 to mapFrameworkError, and that result becomes
                                // createGroup's failure.
                                it.resume(
                                    Result.failure(
                                        mapFrameworkError(
                                            CreateGroupException("create group failed.", 5),
                                            code
                                        )
                                    ),
                                    null
                                )
                            }
                        },
                        onGroupOptionSuccess = { info ->
                            ConnectionLog.logConnectionInfoWithTag(
                                "CreateGroupChain",
                                "createGroup success, send goData"
                            )
                            if (decision is WifiP2pDecision) {
                                // With a null info every field here is set to null.
                                decision.setPeerMac(info?.networkName)
                                decision.setPassphrase(info?.passphrase)
                                decision.setGoHostName(info?.goHostName)
                            } else if (decision is DirectDecision) {
                                decision.setPeerMac(info?.networkName)
                                decision.setPassphrase(info?.passphrase)
                                // A DirectDecision also gets the operating frequency, which falls
                                // back to 0 when info is null.
                                decision.setOperatingFreq(
                                    info?.operatingFreq ?: 0
                                )
                                decision.setGoHostName(info?.goHostName)
                            }
                            next?.handleDecision(decision!!)

                            if (it.isActive) {
                                // Success is reported only after next has received the updated
                                // decision, so the next link's handle already sees the group
                                // credentials.
                                it.resume(Result.success(true), null)
                            }
                        },
                    )
                )
            )
        }
    }
}
