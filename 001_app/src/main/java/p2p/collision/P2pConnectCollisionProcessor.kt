/*
 * Decides whether a P2P connection to a device may proceed and, if not, why. Local status comes
 * from DeviceMgrWrapper and remote status from DeviceMgrHolder's manager. Checks run in a fixed
 * order: Wi-Fi availability, then hotspot (AP), then P2P use. The first non-IDLE result is logged
 * and returned. Services are resolved lazily from the ServiceContainer registry, and a missing one
 * throws DefinitionException only when first used.
 */
package p2p.collision

import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.devicemgr.bean.DeviceStatus
import connection.connector.ConnectorType
import app.di3.ServiceContainer
import app.devicemgr.DeviceMgrHolder
import app.devicemgr.DeviceMgrWrapper
import di.definition.DefinitionException
import app.logging2.ConnectionLog

/**
 * p2p连接碰撞处理器
 *
 */
class P2pConnectCollisionProcessor {

    /**
     * Resolution is deferred to the first checkCollision call, so building the processor never
     * touches the registry.
     */
    private val statusService = lazy {
        ServiceContainer.context.registry.get(DeviceMgrWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
    }
    private val p2pService = lazy {
        ServiceContainer.context.registry.get(DeviceMgrHolder::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceMgrHolder::class.java.name)
    }

    /**
     * 碰撞检测
     */
    fun checkCollision(deviceId: String?): CollisionStatus {
        var collisionStatus = CollisionStatus.IDLE
        val localDeviceStatus: DeviceStatus? = statusService.value.device.status
        // Remote status is null when deviceId is null or empty, the manager is null, or the device
        // is unknown. Every remote field is then null, and no remote branch matches.
        val remoteDeviceStatus: DeviceStatus? = if (!deviceId.isNullOrEmpty()) {
            p2pService.value.manager?.getDeviceById(deviceId)?.status
        } else {
            null
        }
        val localWifiStatus = localDeviceStatus?.wifiStatus
        val localD2dStatus = localDeviceStatus?.d2dStatus

        val remoteWifiStatus = remoteDeviceStatus?.wifiStatus
        val remoteD2dStatus = remoteDeviceStatus?.d2dStatus
        ConnectionLog.logConnectionInfoWithTag(TAG, "checkWifiEnable: localWifiStatus=$localWifiStatus, localD2dStatus=$localD2dStatus, " +
            "remoteWifiStatus=$remoteWifiStatus, remoteD2dStatus=$remoteD2dStatus")

        // A null status compares unequal to 0, so missing local status skips to the remote checks.
        // For example, local wifi 0 with d2d 1 gives IDLE, and local wifi 0 with d2d 0 gives
        // WLAN_UNAVAILABLE.
        collisionStatus = if (localWifiStatus == 0) {
            if (localD2dStatus == 1) {
                CollisionStatus.IDLE
            } else {
                CollisionStatus.WLAN_UNAVAILABLE
            }
        } else {
            // The remote side is checked only when local Wi-Fi is not 0. Remote wifi 0 with d2d
            // other than 1 gives REMOTE_WLAN_UNAVAILABLE.
            if (remoteWifiStatus == 0) {
                if (remoteD2dStatus == 1) {
                    CollisionStatus.IDLE
                } else {
                    CollisionStatus.REMOTE_WLAN_UNAVAILABLE
                }
            } else {
                CollisionStatus.IDLE
            }
        }
        if (collisionStatus != CollisionStatus.IDLE) {
            ConnectionLog.logConnectionInfoWithTag(TAG, "checkCollision: wifi disable, collisionStatus=$collisionStatus")
            return collisionStatus
        }

        val localWifiApStatus = localDeviceStatus?.wifiApStatus
        val remoteWifiApStatus = remoteDeviceStatus?.wifiApStatus
        // The local hotspot status takes precedence: when both sides report 1, the result is
        // WLAN_TETHERING_ON.
        collisionStatus = if (localWifiApStatus == 1) {
            CollisionStatus.WLAN_TETHERING_ON
        } else {
            if (remoteWifiApStatus == 1) {
                CollisionStatus.REMOTE_WLAN_TETHERING_ON
            } else {
                CollisionStatus.IDLE
            }
        }
        if (collisionStatus != CollisionStatus.IDLE) {
            ConnectionLog.logConnectionInfoWithTag(TAG, "checkCollision: ap enable, collisionStatus=$collisionStatus")
            return collisionStatus
        }

        val localP2pStatus = localDeviceStatus?.p2pStatus
        val remoteP2pStatus = remoteDeviceStatus?.p2pStatus
        // Resolved only if deviceId is non-empty or the local P2P status is 1, so a missing
        // coordinator throws only on those paths.
        val connectionService by lazy {
            ServiceContainer.context.registry.get(ConnectionCoordinatorProxy::class.java)
                ?: throw DefinitionException("can not resolve class: " + ConnectionCoordinatorProxy::class.java.name)
        }
        // When a P2P_TCP connection to this device already exists, the P2P checks are skipped and
        // the result stays IDLE.
        val isPhoneToVehicle = !deviceId.isNullOrEmpty() && connectionService.findConnections(ConnectorType.P2P_TCP, deviceId).isNotEmpty()
        if (!isPhoneToVehicle) {
            // The branches are ordered: external use (2) outranks internal use (1), and local
            // outranks remote.
            collisionStatus = when {
                localP2pStatus == 2 -> CollisionStatus.EXTERNAL_P2P_USED
                remoteP2pStatus == 2 -> CollisionStatus.REMOTE_EXTERNAL_P2P_USED
                // The when stops at this branch, so with local status 1 and no P2P_TCP connection
                // to any device, the result is IDLE even if the remote status is 1.
                localP2pStatus == 1 -> {
                    if (connectionService.findConnections(ConnectorType.P2P_TCP, null).isNotEmpty()) {
                        CollisionStatus.INTERNAL_P2P_USED
                    } else {
                        CollisionStatus.IDLE
                    }
                }
                remoteP2pStatus == 1 -> CollisionStatus.REMOTE_INTERNAL_P2P_USED
                else -> CollisionStatus.IDLE
            }
        }
        ConnectionLog.logConnectionInfoWithTag(TAG, "checkCollision: collisionStatus=$collisionStatus")
        return collisionStatus
    }

    companion object {
        private const val TAG = "P2pConnectCollisionProcessor"
    }
}
