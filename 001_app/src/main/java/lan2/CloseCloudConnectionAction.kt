/*
 * For every connected MacBook, iMac or PC whose link type is CLOUD, logs the device and calls
 * verifyData with its hex-decoded dvd over WLAN_TCP; nothing happens when no device matches.
 */
package lan2

import app.connection4.DeviceConnectionState
import app.contract.DeviceType2
import app.hex.hexToBytes
import connection.connector.ConnectorType
import connection.scp.DeviceInfo2.LinkType

suspend fun closeCloudConnection(lanServer: LanServer) {
   // getOrThrow rethrows a failed device lookup, so no device is touched in that case.
   val deviceList = lanServer.deviceRepository.getDevices().getOrThrow()
      .filter { it.deviceState == DeviceConnectionState.CONNECTED }
      .filter { it.deviceType == DeviceType2.MACBOOK || it.deviceType == DeviceType2.IMAC || it.deviceType == DeviceType2.PC }
      .filter { it.linkType == LinkType.CLOUD }
   deviceList.forEach {
      lanServer.logger.info("closeCloudConnection: ${it.displayName}, ${it.dvd}")
      lanServer.connectionManager.verifyData(it.dvd.hexToBytes(), ConnectorType.WLAN_TCP)
   }
}
