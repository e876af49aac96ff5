/*
 * Bundles one SCP connection attempt: ids, connector and device type, role, trigger, and the
 * action to run on a connection conflict.
 */
package connection.scp

import app.contract.DeviceType2
import connection.connector.ConnectorType
import pair2.DeviceRole

data class ScpRequest(
    val connectId: Int,
    val remoteDeviceId: String,
    val connectorType: ConnectorType,
    val deviceType: DeviceType2,
    val role: DeviceRole,
    val activeTrigger: Int,
    val onConnectionConflict: () -> Unit,
)
