package app.senseless

import app.advertise.ByteArrayIdentifier
import app.advertise.ByteCodeHolder
import app.advertise.ByteTypeHolder
import app.codec.CommonUtils
import app.common.AppUtils
import app.contract.DeviceIdHolder
import app.hex.ByteArrayParser
import ble.packet.DeviceAbilityInfo

/**
 * Reads the ability part of a legacy senseless advertisement: a byte with the authorize type in
 * bits 7..5 and the ability count in bits 3..0, then 4 ability-extension bytes, a payload byte,
 * 2 status bytes and a config byte (9 bytes in all). Returns null when the part is short or its
 * authorize type is unknown.
 */
fun ByteArray.parseSenselessDiscoveryPacket(): DeviceAbilityInfo? = try {
    val parser = ByteArrayParser(this)
    if (parser.remaining() < 9) throw IndexOutOfBoundsException("ability info too short. size=$size")
    val head = parser.readByte().toInt()
    val ability = AppUtils.toAbilityAuthorizeType(CommonUtils.getBitField(head, 0b11100000))
    val count = CommonUtils.getBitField(head, 0b00001111)
    DeviceAbilityInfo(
        count = count,
        ability = ability,
        abilityExtension = DeviceIdHolder(parser.readBytes(4)),
        abilityPayload = ByteCodeHolder(parser.readByte()),
        abilityStatus = ByteArrayIdentifier(parser.readBytes(2)),
        abilityConfig = ByteTypeHolder(parser.readByte()),
    )
} catch (e: Exception) {
    null
}
