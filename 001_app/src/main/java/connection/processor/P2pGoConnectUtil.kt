/*
 * Provides helpers for the P2P GO connect flow. checkReachable decides whether a device id can be
 * reached, first through the data bus router's listed routes and then through an insecure SPP
 * connection. toErrorCode maps a CollisionStatus to a negative error code, choosing a different
 * code for some states when the caller is waiting for accept.
 */
package connection.processor

import app.codec.CommonUtils
import app.logging2.ConnectionLog
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.datatrans.dbr.DataBusRouterWrapper
import connection.connector.ConnectorType
import p2p.collision.CollisionStatus

private const val TAG = "P2pGoConnectProcessor"

fun checkReachable(
    dvd: String?,
    connectionManager: ConnectionCoordinatorProxy?
): Boolean {
    if (dvd.isNullOrEmpty()) {
        ConnectionLog.logConnectionInfoWithTag(TAG, "checkReachable: dvd is empty")
        return false
    }

    // The router may be null; orEmpty then makes the route check fail, and the Bluetooth check
    // runs instead.
    val dbrClient = CommonUtils.lazyInit(DbrRepositoryProvider).value as DataBusRouterWrapper
    if (dbrClient.router?.listRoutes().orEmpty().contains(dvd)) {
        ConnectionLog.logConnectionInfoWithTag(TAG, "checkReachable: device reachable")
        return true
    }

    val btConnections = connectionManager?.findConnections(ConnectorType.SPP_INSECURE, dvd)
    if (btConnections?.isNotEmpty() == true) {
        ConnectionLog.logConnectionInfoWithTag(TAG, "checkReachable: has bt link")
        return true
    }

    ConnectionLog.logConnectionInfoWithTag(TAG, "checkReachable: device not reachable")
    return false
}

/**
 * For example, P2P_GROUP_FORMING gives -26 when isWaitingAccept is true and -24 when it is false
 * or null. Only IDLE yields 0, and this exhaustive when needs a new branch for any added
 * CollisionStatus.
 */
fun CollisionStatus.toErrorCode(isWaitingAccept: Boolean?): Int {
    return when (this) {
        CollisionStatus.IDLE -> 0
        CollisionStatus.BT_GO_CAST_MODE -> if (isWaitingAccept == true) -33 else -32
        CollisionStatus.BT_GO_CREATING -> -33
        CollisionStatus.BT_GO_CHANNEL_CONFLICT,
        CollisionStatus.BT_LISTENING,
        CollisionStatus.WLAN_UNAVAILABLE,
        CollisionStatus.WLAN_TETHERING_ON,
        CollisionStatus.REMOTE_WLAN_UNAVAILABLE,
        CollisionStatus.REMOTE_WLAN_TETHERING_ON -> -30

        CollisionStatus.P2P_GROUP_FORMING -> if (isWaitingAccept == true) -26 else -24
        CollisionStatus.P2P_GROUP_JOINED,
        CollisionStatus.INTERNAL_P2P_USED,
        CollisionStatus.EXTERNAL_P2P_USED,
        CollisionStatus.REMOTE_INTERNAL_P2P_USED,
        CollisionStatus.REMOTE_EXTERNAL_P2P_USED -> if (isWaitingAccept == true) -27 else -25

        CollisionStatus.P2P_GROUP_JOINING -> -26
        CollisionStatus.P2P_GROUP_FORMED -> -27
    }
}

val trustedPackages = listOf("com.oplus.subsys", "com.example.peldato.core")
