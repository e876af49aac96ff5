package app.codec

import app.advertise.ByteArrayIdentifier
import app.advertise.ByteCodeHolder
import app.advertise.ByteFlagHolder
import app.advertise.ByteIdHolder
import app.advertise.ByteTypeHolder
import app.common.AppUtils
import app.contract.DeviceIdHolder
import app.hex.ByteArrayParser
import ble.packet.AbilityPublishInfo

/**
 * Reads the ability publish section of a senseless advertisement. The layout follows the ONet
 * ability extension (version in the high nibble, authorize type in bits 7..5 of the next byte,
 * 4 ability-set bytes), then one byte each for device info, ability info, capability and
 * network info and 2 bytes of connection info, 12 bytes in all; byte 12, when present, is the
 * protection flag that the caller reads itself. Returns null when the section is short or a
 * field is unknown.
 */
fun CommonUtils.parseSenselessDiscoveryPacket(bytes: ByteArray): AbilityPublishInfo? = try {
    if (bytes.size < 12) throw IndexOutOfBoundsException("ability publish info too short. size=${bytes.size}")
    val parser = ByteArrayParser(bytes)
    val abilityVersion = getBitField(parser.readByte().toInt(), 0b11110000)
    val authorizeType = AppUtils.toAbilityAuthorizeType(getBitField(parser.readByte().toInt(), 0b11100000))
    val deviceInfo = ByteIdHolder(parser.readByte())
    val abilityInfo = ByteFlagHolder(parser.readByte())
    val reserved = DeviceIdHolder(parser.readBytes(4))
    val capability = ByteCodeHolder(parser.readByte())
    val connectionInfo = ByteArrayIdentifier(parser.readBytes(2))
    val networkInfo = ByteTypeHolder(parser.readByte())
    AbilityPublishInfo(
        abilityVersion, authorizeType, deviceInfo, abilityInfo, reserved, capability, connectionInfo, networkInfo
    )
} catch (e: Exception) {
    null
}
