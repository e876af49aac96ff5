/*
 * Builds the account-key advertisement from its options: the payload is a lead byte, a header
 * byte, a flag byte, an empty extension and the salt. The response body puts the resolvable device
 * id bytes, the device type code and the encoded account key in front of the request. The getters
 * re-read config on each access, while resolvableDeviceId is computed once at construction.
 */
package app.advertise3

import app.advertise.CaltaVoAccountAdvertiseOptions
import app.contract.AdvertiseMode
import app.contract.ResolvableDeviceId
import app.device6.DeviceHelper.Companion.setBitField as shiftAndMask
import app.hex.concat
import ble.advertise.BleAdvertiseConstants
import ble.packet.ModelIdBlePacketUtil

class AccountKeyAdvertisement(
    val config: CaltaVoAccountAdvertiseOptions,
    override val version: Int
) : Advertisement {

    override val name: String = "AccountKey"
    override val isEnabled: Boolean get() = true

    override val isConnectable: Boolean get() = false

    override val advertiseMode: AdvertiseMode get() = config.protocolType
    override val durationMillis: Long get() = config.timeoutMillis
    override val resolvableDeviceId: ResolvableDeviceId = config.getResolvableDeviceId()
    override val flags: Int get() = 0x08
    override val serviceUuid: String get() = BleAdvertiseConstants.advertiseServiceUuid

    override fun buildPayload(): ByteArray {
        val header = (shiftAndMask(0, 0xc0) or shiftAndMask(config.advType.value, 0x3c)).toByte()
        val extension: ByteArray = byteArrayOf()
        // The connectable bit goes in this flag byte under mask 0x01. The 0xf8 field is passed
        // zero, matching the empty extension that follows.
        val flagByte = (shiftAndMask(0, 0xf8) or shiftAndMask(if (config.connectable) 1 else 0, 0x01)).toByte()
        return concat(0xaf.toByte(), header, flagByte, extension, config.salt)
    }

    override fun buildResponse(request: ByteArray): ByteArray {
        return concat(
            config.getResolvableDeviceId().addressBytes,
            config.deviceType.code.toByte(),
            ModelIdBlePacketUtil.encodeTransport(config.accountKey),
            request
        )
    }
}
