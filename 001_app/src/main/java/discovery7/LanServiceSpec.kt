/*
 * Supplies a WLAN TCP service description for NSD model-id advertise options, with a TXT map
 * holding the advertised payload as hex, the port and the device type code.
 */
package discovery7

import app.advertise.AdvertiseOptions
import app.advertise.NsdModelIdAdvertiseOptions
import app.common.AppUtils
import encoding.ByteCodec
import connection.connector.ConnectorType
import java.util.LinkedHashMap

class LanServiceSpec(val deviceInfo: NsdModelIdAdvertiseOptions) : ServiceSpec {
    override val endpoint: AdvertiseOptions
        get() = deviceInfo

    override val serviceName: String
        get() = "lan_service_"

    override val serviceType: String
        get() = "_http._tcp"

    override val connectorType: ConnectorType
        get() = ConnectorType.WLAN_TCP

    override fun buildTxtRecords(deviceName: String): LinkedHashMap<String, String> {
        val data = ByteCodec.encodeHex(this.deviceInfo.payload)
        val deviceTypeCode = this.deviceInfo.deviceType.code
        // The device name goes out as hex of its UTF-8 bytes rather than as plain text, and the
        // port comes from the options, not a constant.
        return linkedMapOf(
            Pair("data", data), Pair("name", ByteCodec.encodeHex(deviceName.encodeToByteArray())),
            Pair("port", this.deviceInfo.port.toString()),
            Pair("class", AppUtils.byteToHex(deviceTypeCode.toByte()))
        )
    }
}
