/*
 * Runnable that decodes a peer's ApInfo from raw bytes and logs it beside the local one. It then
 * records the peer's seeker-side address, stores the ApInfo by device id and asks
 * LanConnectManager to connect to that AP.
 */
package lan2

import app.logging2.ConnectionLog

/** Handles LAN available info received from a remote peer. */
class LanAvailableTask(
    private val payload: ByteArray,
) : Runnable {

    override fun run() {
        val remoteApInfo = payload.fromBytes(ApInfo::class.java)
        val manager = LanConnectManager.getInstance()
        ConnectionLog.logConnectionInfoWithTag(
            "Lan_LanConnectManager",
            "Lan_Track,handleLanAvailableInfo, remoteApInfo= $remoteApInfo, localApInfo= ${manager.localApInfo}"
        )
        val peerDvd = remoteApInfo.getDeviceId()
        manager.updateSeekerPeerAddr(peerDvd, remoteApInfo.getIp())
        manager.remoteApInfos[peerDvd] = remoteApInfo
        manager.tryConnectAp(remoteApInfo)
    }
}
