/*
 * For every device that is CONNECTED and of type MACBOOK, IMAC or PC, logs its display name and
 * dvd. It then passes the dvd, decoded from hex to bytes, to the connection manager's verifyData
 * with the WLAN_TCP connector.
 */
package lan2

import app.connection4.DeviceConnectionState
import app.contract.DeviceType2
import app.hex.hexToBytes
import connection.connector.ConnectorType

internal suspend fun closeLanConnection(server: LanServer) {
    // If the repository result is a failure, getOrThrow throws here and no device is processed.
    server.deviceRepository.getDevices().getOrThrow()
        .filter { it.deviceState == DeviceConnectionState.CONNECTED }
        .filter {
            it.deviceType == DeviceType2.MACBOOK ||
                it.deviceType == DeviceType2.IMAC ||
                it.deviceType == DeviceType2.PC
        }
        .forEach {
            val id = it.displayName
            val dvd = it.dvd
            server.logger.debug("closeLanConnection: $id, $dvd")
            server.connectionManager.verifyData(
                dvd.hexToBytes(),
                ConnectorType.WLAN_TCP
            )
        }
}
