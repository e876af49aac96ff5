package connect.chain

import app.p2p.PantaP2pManager
import app.p2p.SetConnectedListenerContinuation
import app.wifip2p.P2pDeviceInfo
import kotlinx.coroutines.CoroutineScope

/**
 * The block that sets cont as the manager's device-connected listener (through
 * SetConnectedListenerContinuation), for the caller to launch in the manager's scope.
 */
internal fun PantaP2pManager.setConnectedListenerContinuation(
    peerMac: String,
    deviceName: String,
    deviceKey: String,
    cont: (P2pDeviceInfo) -> Unit
): suspend CoroutineScope.() -> Unit {
    val listener = SetConnectedListenerContinuation(this, peerMac, deviceName, deviceKey, cont)
    return { listener.run() }
}
