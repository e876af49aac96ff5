/*
 * Waits briefly for a Wi-Fi agent, finds the last key entry for the protocol device id, and
 * updates the ConnectChannel session with a config built from that entry.
 */
package lan2

import app.contract.DeviceType2
import app.hex.hexToBytes
import app.logging2.logConnectionDebug
import app.logging2.logConnectionError
import device2.ConnectConfig
import device2.RetryMode
import device2.UidType
import kotlinx.coroutines.delay
import lan2.ConnectChannel.TAG

suspend fun executeConnect(
   deviceId: String,
   protocolDeviceId: String,
   deviceType: DeviceType2,
   cloudVersion: Int
) {
   // check current network, whether is in wifi?
   run {
      var i = 3
      // i-- > 0 gives three checks (i = 3, 2, 1), each failed one followed by a one-second delay;
      // after three misses, the connect goes ahead without Wi-Fi.
      while (i-- > 0) {
         val activeAgent = ConnectChannel.networkProvider.agent
         if (activeAgent != null && activeAgent.isWifi()) {
            logConnectionDebug(
               TAG,
               "executeConnect, current active network is wifi, do connect"
            )
            return@run
         }
         logConnectionDebug(
            TAG,
            "executeConnect, current active network is not wifi, retry"
         )
         delay(1000)
      }
   }
   // get the key alias
   val ksc = ConnectChannel.kscRepository.getAllKscInfos()
      .lastOrNull { it.getProtocolDeviceId() == protocolDeviceId }
   if (ksc == null) {
      logConnectionError(TAG, "cacheKscAlias, but ksc is null")
      return
   }
   val alias = ksc.getDeviceName().hexToBytes()
   // create connect config
   val config = ConnectConfig(
      deviceId,
      8,
      protocolDeviceId,
      alias,
      RetryMode.DEFAULT,
      UidType.DEFAULT,
      deviceType.code,
      cloudVersion,
      0
   )
   // Reading clientId first runs ConnectChannel's init block if it has not run yet.
   val clientId = ConnectChannel.clientId
   logConnectionDebug(TAG, "Lan_Track, executeConnect, cliId=$clientId, config=$config ")
   ConnectChannel.accessoryService.updateSession(clientId, config)
}
