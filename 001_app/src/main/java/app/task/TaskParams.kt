package app.task

import app.common.GroupSession
import com.oplus.peldato.net.wifi.p2p.P2pConfig
import p2p.negotiation.P2pNegoParameters

/**
 * task parameters
 *
 * @param wifiP2pConfig wifi p2p config
 * @param decision negotiation parameters
 * @param bleMac ble address
 * @param deviceId device id
 * @param tag tag
 * @param peerAddress peer address
 */
data class TaskParams(
    val wifiP2pConfig: P2pConfig? = null,
    val decision: P2pNegoParameters? = null,
    val bleMac: String = "",
    val deviceId: String = "",
    val tag: String = "",
    val peerAddress: GroupSession? = null
)
