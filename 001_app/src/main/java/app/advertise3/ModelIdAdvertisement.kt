/*
 * Builds the model-id advertisement: a lead byte, a header byte, the model id bytes and the salt.
 * Connectability is encoded in the header's 0x01 field. The name becomes HideModelId when the
 * options are connectable, while isConnectable stays false either way. The response body puts the
 * resolvable device id bytes, the device type code and the encoded connector in front of the
 * request.
 */
package app.advertise3

import app.advertise.CaltaVoModelIdAdvertiseOptions
import app.contract.AdvertiseMode
import app.contract.ResolvableDeviceId
import app.device6.DeviceHelper.Companion.setBitField as shiftAndMask
import app.hex.concat
import ble.advertise.BleAdvertiseConstants
import ble.packet.ModelIdBlePacketUtil

class ModelIdAdvertisement(
    val config: CaltaVoModelIdAdvertiseOptions,
    override val version: Int
) : Advertisement {

    override val name: String = if (config.connectable) "HideModelId" else "ModelId"
    override val isEnabled: Boolean get() = true

    override val isConnectable: Boolean get() = false

    override val advertiseMode: AdvertiseMode get() = config.protocolType
    override val durationMillis: Long get() = config.timeoutMillis
    override val resolvableDeviceId: ResolvableDeviceId = config.getResolvableDeviceId()
    override val flags: Int get() = 0x08
    override val serviceUuid: String get() = BleAdvertiseConstants.advertiseServiceUuid

    override fun buildPayload(): ByteArray {
        // Unlike the account-key form, the connectable bit is ORed into this header byte rather
        // than into a separate flag byte, and no extension or length byte follows.
        val header = (shiftAndMask(0, 0xc0) or shiftAndMask(config.advType.value, 0x3c) or shiftAndMask(if (config.connectable) 1 else 0, 0x01)).toByte()
        val modelId = config.modelId.getBytes()
        return concat(0xaf.toByte(), header, modelId, config.salt)
    }

    override fun buildResponse(request: ByteArray): ByteArray {
        return concat(
            config.getResolvableDeviceId().addressBytes,
            config.deviceType.code.toByte(),
            ModelIdBlePacketUtil.encodeTransport(config.connector),
            request
        )
    }
}
