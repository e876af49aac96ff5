/*
 * Holds one discovered device's connection details on top of the common discovery fields, which
 * pass to DiscoveryViewData unchanged. Most fields have defaults, so callers need pass only the
 * resolver, model, name, advertising type, connector type, both device ids and device type.
 */
package discoverydata

import app.contract.AdvProtocolType
import app.contract.DeviceType2
import app.contract.ModelId
import app.contract.ProtocolDeviceId
import app.contract.ResolvableDeviceId
import app.hex.maskSerial
import app.listener2.DiscResultId
import connection.connector.ConnectorType
import connection.connector.DiscoveryType

/**
 * Defaults treat a device as a BLE discovery, not silent, not same-account, with a matching SSID
 * comparison and no flags.
 */
class CaltaVoViewData(
   resolver: DiscResultId,
   modelInfo: ModelId,
   name: String,
   advType: AdvProtocolType,
   val connectorType: ConnectorType,
   val isSlowGatt: Boolean = false,
   val resolvableDeviceId: ResolvableDeviceId,
   val discoveryType: DiscoveryType = DiscoveryType.DISCOVERY_TYPE_BLE,
   val protocolDeviceId: ProtocolDeviceId,
   val silentConnect: Boolean = false,
   val sameAccount: Boolean = false,
   val ssidCompareResult: Boolean = true,
   val peerRemoteDeviceId: String = "",
   deviceType: DeviceType2,
   val pairStrategy: ViewPairStrategy = ViewPairStrategy(),
   val flags: Int = 0,
   val p2pMacAddress: String = "",
   /** The out-of-band broadcast's protocol version; 0 when none is given. */
   val version: Int = 0
) : DiscoveryViewData(advType, resolver, modelInfo, name, deviceType) {

   /**
    * The P2P MAC address passes through maskSerial before printing; flags, pairStrategy, version
    * and the inherited fields other than deviceType are left out of the string.
    */
   public override fun toString(): String {
      return "CaltaVoViewData(connectorType=" + this.connectorType + ", isSlowGatt=" + this.isSlowGatt + ", resolvableDeviceId=" + this.resolvableDeviceId + ", discoveryType=" + this.discoveryType + ", protocolDeviceId=" + this.protocolDeviceId + ", silentConnect=" + this.silentConnect + ", sameAccount=" + this.sameAccount + ", ssidCompareResult=" + this.ssidCompareResult + ", peerRemoteDeviceId='" + this.peerRemoteDeviceId + "', p2pmacadd:" + this.p2pMacAddress.maskSerial() + ", deviceType: " + this.deviceType + ')';
   }
}
