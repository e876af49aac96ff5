/*
 * Decodes a legacy senseless advertisement into a LegacySenselessBlePacket. It reads a header
 * byte, a three-byte model id, a byte whose top two bits give bonded and encrypted, then an
 * ability section parsed by parseSenselessDiscoveryPacket. Any thrown exception or error is logged
 * and yields null.
 */
package ble.packet

import app.codec.getBitField
import app.contract.AdvertiseConverter
import app.contract.ErrorCode2
import app.contract.ModelId
import app.contract.ServiceException
import app.hex.ByteArrayParser
import app.log5.loge
import app.senseless.parseSenselessDiscoveryPacket

object LegacySenselessBlePacketPacker {

fun packLegacySenselessBlePacket(
    advertisedData: ByteArray
): LegacySenselessBlePacket? { return try {
    val advasw = ByteArrayParser(advertisedData)
    advasw.readByte()
    val adv = advasw.readByte()
    val version = adv.getBitField(0b11000000)
    val advProtocol = AdvertiseConverter.toBleAdvertiseProtocol(adv.getBitField(0b00111100))
    val advEncrypted = (adv.getBitField(0b00000001) == 1)
    val modelId = advasw.readBytes(3)
    val accountKey = advasw.readByte()
    val bonded = accountKey.getBitField(0b10000000) == 1
    val encrypted = accountKey.getBitField(0b01000000) == 1
    // If the ability section cannot be parsed, the method returns null without logging.
    val abilityInfo =
        advasw.readRemaining().parseSenselessDiscoveryPacket() ?: return null
    // Only a count of 0 or 1 is accepted; a count of 2 throws and, through the catch, returns
    // null.
    if (abilityInfo.count > 1) {
        throw ServiceException(ErrorCode2.INTERNAL_ERROR, "PackLegacySenselessBlePacket Error.")
    }
    if (modelId.size != 3) throw ServiceException(ErrorCode2.MODEL_ID_INVALID)
    LegacySenselessBlePacket(
        major = version,
        advProtocol = advProtocol,
        modelId = ModelId(modelId),
        bonded = bonded,
        encrypted = encrypted,
        abilityInfo = abilityInfo
    )
} catch (e: Exception) {
    "packLegacySenselessBlePacket error. ".loge("LegacySenselessBlePacket", e)
    null
} catch (e: Error) {
    "packLegacySenselessBlePacket error. ".loge("LegacySenselessBlePacket", e)
    null
}
}
}
