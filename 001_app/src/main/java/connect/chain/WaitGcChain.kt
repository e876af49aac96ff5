/*
 * Chain step that waits for a peer device to connect. handle picks a path by the negotiated
 * decision. A WifiP2pDecision first hands go data to the connection and then waits. A QR
 * DirectDecision registers a connected listener in the background and returns at once with a mesh
 * built from the decision. Any other decision just waits. handleDecision replaces the decision,
 * and handle uses whichever decision is set when it runs.
 */
package connect.chain

import app.hex.bytesToHex
import app.logging2.ConnectionLog
import app.wifip2p.P2pDeviceInfo
import connect.error.ChainException
import connection.connector.ConnectionMesh
import connection.connector.ConnectorOptions
import connection.connector.P2pGoData
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import p2p.negotiation.DirectDecision
import p2p.negotiation.P2pNegoParameters
import p2p.negotiation.WifiP2pDecision

/**
 * P2P通道的wait gc
 */
class WaitGcChain(private val connectInfo: ConnectorOptions) : P2pChain() {

    override suspend fun handle(): Result<ConnectionMesh> {
        try {
            when (val decision = connectInfo.decision) {
                is WifiP2pDecision -> {
                    notifyConnection()
                }
                is DirectDecision if decision.isQr -> {
                    getP2pManager().onSuccess { p2pManager ->
                        p2pManager.setConnectedListenerContinuation("", decision.getPeerMac() ?: "", decision.deviceId) {
                            ConnectionLog.logConnectionWarningWithTag("WaitGcChain-p2ptrack","qr case, wait gc, connected")
                        }.also { handle ->
                            p2pManager.scope.launch(block = handle)
                        }
                        return Result.success(ConnectionMesh(address = decision.getPeerMac(), ip = decision.goHostName, operatingFreq = decision.operatingFreq, ssid = decision.networkName, passphrase = decision.passphrase))
                    }
                }
            }
        } catch (err: ChainException){
            return Result.failure(err)
        }

        val info = waitGc().getOrElse { return Result.failure(it) }

        // The address comes from the device that connected, and the frequency comes from the
        // current decision.
        return Result.success(ConnectionMesh(address = info.deviceAddress, operatingFreq = connectInfo.decision.getOperatingFreq()))
    }

    override fun handleDecision(params: P2pNegoParameters) {
        connectInfo.decision = params
    }

    private fun notifyConnection(){
        val connectionInfo = connectInfo.decision as WifiP2pDecision
        val goData = P2pGoData(
            isValid = true,
            networkName = connectionInfo.networkName,
            passphrase = connectionInfo.passphrase,
            operatingFreq = connectionInfo.operatingFreq
        )
        connectInfo.connection?.setGoData(goData) ?: throw ChainException("connection is null")
    }

    /**
     * Suspends until the connected listener, registered with the remote peer's MAC, name and hex
     * device id, reports a device. It fails at once if the P2P manager cannot be obtained.
     */
    private suspend fun waitGc(): Result<P2pDeviceInfo>  = suspendCancellableCoroutine { cont ->
            val peer = connectInfo.remoteDevice

            val deviceName = peer.deviceName
            // The listener receives the peer device id as a hex string.
            val deviceKey = bytesToHex(peer.deviceId)

            val peerMac = peer.mac

            getP2pManager().onSuccess { p2pManager ->
                val handle = p2pManager.setConnectedListenerContinuation(
                    peerMac = peerMac,
                    deviceName = deviceName,
                    deviceKey = deviceKey,
                    cont = {
                        if (cont.isActive) cont.resume(Result.success(it), null)
                    }
                )
                p2pManager.scope.launch(block = handle)
            }.exceptionOrNull()?.let { err ->
                if (cont.isActive) cont.resume(Result.failure(err), null)
            }
        }
}
