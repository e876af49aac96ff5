/*
 * A single shared peer-list callback that ignores the P2pDeviceListInfo it receives.
 */
package app.p2p

import app.wifip2p.P2pDeviceListInfo

object PeerListAction : (P2pDeviceListInfo) -> Unit {
    override fun invoke(
        peers: P2pDeviceListInfo
    ) {
        // no op
    }
}
