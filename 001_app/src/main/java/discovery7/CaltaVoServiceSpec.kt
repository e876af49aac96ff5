/*
 * Describes a network service advertisement for one low-power advertise options object: a fixed
 * name and type, the device's own connector, and a TXT record map built from its advertise type,
 * resolvable id, model id and device type. buildTxtRecords reads the device again on each call, so
 * the map reflects the device's state at that moment.
 */
package discovery7

import app.advertise.AdvertiseOptions
import app.common.AppUtils
import app.device6.DeviceHelper
import encoding.ByteCodec
import app.advertise.LowPowerAdvertiseOptions as AdvertiseInfo
import connection.connector.ConnectorType
import java.util.LinkedHashMap

class CaltaVoServiceSpec(val device: AdvertiseInfo) : ServiceSpec {
    override val endpoint: AdvertiseOptions
        get() = device

    override val serviceName: String
        get() = "OAF_FAST_PAIR"

    override val serviceType: String
        get() = "_http._tcp."

    override val connectorType: ConnectorType
        get() = device.connector

    override fun buildTxtRecords(deviceName: String): LinkedHashMap<String, String> {
        // Combines two DeviceHelper.setBitField results; only the low byte survives the toByte()
        // below.
        val shiftAndMask = DeviceHelper.setBitField(0, 192) or
                DeviceHelper.setBitField(device.advType.value, 60)
        val deviceIdBytes = device.getResolvableDeviceId().addressBytes
        val modelIdBytes = device.modelId.getBytes()
        val typeCode: Byte = device.deviceType.code.toByte()
        // linkedMapOf keeps insertion order, so the keys reach the record in the order written
        // here; both version entries and the port are constant strings.
        return linkedMapOf(
            Pair("max-v", 1.toString()),
            Pair("min-v", 1.toString()),
            Pair("msb", AppUtils.byteToHex(shiftAndMask.toByte())),
            Pair("device-id", ByteCodec.encodeHex(deviceIdBytes)),
            Pair("model-id", ByteCodec.encodeHex(modelIdBytes)),
            Pair("class", AppUtils.byteToHex(typeCode)),
            Pair("connect-type", AppUtils.byteToHex(
                // Connect type code by position of the connector type
                when (device.connector.ordinal) {
                    // These are signed bytes, so -128 is the byte 0x80 and 64 is 0x40; ordinal 2
                    // and any ordinal above 4 fall to else and get the same code as ordinal 0.
                    0 -> -128
                    1 -> 64
                    3 -> 32
                    4 -> 16
                    else -> -128
                }.toByte()
            )),
            Pair("name", deviceName),
            Pair("port", 46888.toString())
        )
    }
}
