/*
 * Handles accessory state changes: when the changed accessory's id matches the one stored in
 * BeaconPairManager.pendingPair and its connection type is BT_INSECURE_SENSELESS, the stored
 * callback receives the address, remote unique id and error code, and the pending pair is cleared.
 */
package beacon.pair

import accessory.AccessoryInfo
import accessory.AccessoryListener
import accessory.AccessoryStatus

/**
 * Reports the disconnection of the pending paired accessory to its pair callback.
 */
internal class BeaconDisconnectListener : AccessoryListener {
    override fun onAccessoryStateChanged(info: AccessoryInfo, errorCode: Int) {
        BeaconPairManager.LOGGER.warn("onAccessoryDisconnected, ${info.accessoryId}, errorCode:$errorCode")
        val (accessoryInfo, remoteUniqueId, callback) = BeaconPairManager.pendingPair ?: return
        if (accessoryInfo.accessoryId != info.accessoryId) {
            return
        }
        // Other connection types leave pendingPair in place, so a later change for the same
        // accessory can still report.
        when (info.connectionType) {
            AccessoryStatus.BT_INSECURE_SENSELESS -> {
                callback(info.address, remoteUniqueId, errorCode)
                BeaconPairManager.pendingPair = null
            }
            else -> {}
        }

    }

    override fun onAccessoryRemoved(info: AccessoryInfo) {
        BeaconPairManager.LOGGER.warn("onAccessoryConnected, ${info.accessoryId}")
    }
}
