/*
 * Builds the senseless advertisement, which uses the scan service UUID, flags 0x07 and a payload
 * section taken from an ability publish context. The context is built once from the options'
 * holders and cached by payloadLazy, so repeated buildPayload calls reuse it. The header, model id
 * padding, secure/pairable mask and extra byte are recomputed on each call. The response body
 * holds only the resolvable device id bytes and the device type code ahead of the request, with no
 * transport encoding.
 */
package app.advertise3

import app.advertise.SenselessAdvertiseOptions
import app.contract.AdvertiseMode
import app.contract.ResolvableDeviceId
import app.device6.DeviceHelper.Companion.setBitField as shiftAndMask
import app.hex.concat
import ble.advertise.BleAdvertiseConstants
import ble.packet.ONetAbilityPublishContext

class SenselessAdvertisement(
    val config: SenselessAdvertiseOptions,
    override val version: Int
) : Advertisement {

    override val name: String = "Senseless"
    override val isEnabled: Boolean get() = true

    override val isConnectable: Boolean get() = false
    override val advertiseMode: AdvertiseMode get() = config.protocolType
    override val durationMillis: Long get() = config.timeoutMillis
    override val resolvableDeviceId: ResolvableDeviceId = config.getResolvableDeviceId()
    override val flags: Int get() = 0x07
    override val serviceUuid: String get() = BleAdvertiseConstants.scanServiceUuid

    val payloadLazy = lazy {
        config.run {
            ONetAbilityPublishContext(ability, idHolder, flagHolder, codeHolder, identifier, typeHolder)
        }
    }

    override fun buildPayload(): ByteArray {
        val ability = payloadLazy.value
        val header = (shiftAndMask(0, 0xc0) or shiftAndMask(config.advType.value, 0x3c)).toByte()
        val padding = config.modelId.getBytes()
        // Secure and pairable use the separate masks 0x80 and 0x40. If both are true, both fields
        // are set in one byte; if both are false, the byte is zero.
        val mask = ((if (config.secure) shiftAndMask(1, 0x80) else 0) or (if (config.pairable) shiftAndMask(1, 0x40) else 0)).toByte()

        val abilityBytes = ability.run {
            concat(headerByte.value.toByte(), payloadBytes.value)
        }
        return concat(0xaf.toByte(), header, padding, mask, abilityBytes, config.extra.toByte())
    }

    override fun buildResponse(request: ByteArray): ByteArray {
        return concat(
            config.getResolvableDeviceId().addressBytes,
            config.deviceType.code.toByte(),
            request
        )
    }
}
