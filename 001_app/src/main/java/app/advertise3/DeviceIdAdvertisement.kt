/*
 * Builds the device-id advertisement, whose payload carries an extension of device-id bytes chosen
 * by the account-key mode. buildPayload first picks the extension from the resolver's store. It
 * then packs the extension's byte length, together with the silent and hidden bits, into one mask
 * byte, so the length always matches the bytes that follow. buildResponse puts the resolvable
 * device id bytes, the device type code and the encoded connector in front of the request.
 */
package app.advertise3

import app.advertise.CaltaVoDeviceIdAdvertiseOptions
import app.contract.ReconnectPolicy as AccountKeyMode
import app.contract.AdvertiseMode
import app.contract.ResolvableDeviceId
import app.device6.DeviceHelper.Companion.setBitField as shiftAndMask
import encoding.parseHex
import app.hex.concat
import ble.advertise.BleAdvertiseConstants
import ble.packet.DeviceServiceResolver
import ble.packet.ModelIdBlePacketUtil
import bytes.joinBytes

class DeviceIdAdvertisement(
    val config: CaltaVoDeviceIdAdvertiseOptions,
    override val version: Int
) : Advertisement {

    override val name: String = "DeviceId"
    override val isEnabled: Boolean get() = true

    override val isConnectable: Boolean get() = false

    override val advertiseMode: AdvertiseMode get() = config.protocolType
    override val durationMillis: Long get() = config.timeoutMillis
    override val resolvableDeviceId: ResolvableDeviceId = config.getResolvableDeviceId()
    override val flags: Int get() = 0x08
    override val serviceUuid: String get() = BleAdvertiseConstants.advertiseServiceUuid

    override fun buildPayload(): ByteArray {
        val header = (shiftAndMask(0, 0xc0) or shiftAndMask(config.advType.value, 0x3c) or shiftAndMask(if (config.connectable) 1 else 0, 0x01)).toByte()
        val store by lazy(DeviceServiceResolver)
        val withExtension = config.accountKeyMode == AccountKeyMode.SILENT_RECENT
                || config.accountKeyMode == AccountKeyMode.DIALOG_RECENT
        // The custom modes, or any configured account keys, take precedence over the recent modes.
        // For example, SILENT_RECENT with a non-empty accountKeys list still takes the filtered
        // branch. Keys whose parseHex result is null are dropped. When spDeviceIdStore is null,
        // each branch falls back to an empty list or empty array before joinBytes.
        val extension: ByteArray = when {
            config.accountKeyMode == AccountKeyMode.SILENT_CUSTOM
                    || config.accountKeyMode == AccountKeyMode.DIALOG_CUSTOM
                    || config.accountKeys.isNotEmpty() -> {
                val filter = config.accountKeys.map { it.parseHex() }.filterNotNull()
                (store.spDeviceIdStore?.builtBloomSpDeviceIdsWithFilter(filter) ?: arrayListOf()).joinBytes()
            }
            withExtension -> {
                listOf(store.spDeviceIdStore?.recentSpDeviceId() ?: byteArrayOf()).joinBytes()
            }
            else -> {
                (store.spDeviceIdStore?.builtBloomSpDeviceIds() ?: arrayListOf()).joinBytes()
            }
        }
        // SILENT_ALL counts as silent even though it selects no branch of its own above and so
        // gets the unfiltered bloom list.
        val silent = config.accountKeyMode == AccountKeyMode.SILENT_RECENT
                || config.accountKeyMode == AccountKeyMode.SILENT_CUSTOM
                || config.accountKeyMode == AccountKeyMode.SILENT_ALL
        // The extension size is passed with mask 0xf8, silent with 0x02 and hidden with 0x01.
        // These masks do not overlap, so the three results OR together without clashing, and
        // toByte keeps the low eight bits.
        val mask = (shiftAndMask(extension.size, 0xf8)
                or shiftAndMask(if (silent) 1 else 0, 0x02)
                or shiftAndMask(if (config.hidden) 1 else 0, 0x01))
        return concat(0xaf.toByte(), header, mask.toByte(), extension, config.salt)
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
