/*
 * Decodes a fast-discover advertisement and its scan response into a FastDiscoverBlePacket. The
 * advertisement is read as one skipped byte, a header byte with version, protocol and encryption
 * bits, a three-byte model id and extra bytes. The scan response gives a major version byte
 * followed by a UTF-8 nickname. Failures are logged and yield null.
 */
package ble.packet

import app.codec.getBitField
import app.contract.AdvertiseConverter
import app.contract.ErrorCode2
import app.contract.ModelId
import app.contract.ServiceException
import app.di3.ServiceContainer
import app.hex.ByteArrayParser
import app.log5.loge
import encoding.Encoding
import encoding.encodeToString
import logging2.LogLevel2

object FastDiscoverBlePacketPacker {

fun packFastDiscoverBlePacket(
    advertisedData: ByteArray,
    scanResponseData: ByteArray,
): FastDiscoverBlePacket? = try {
    val advasw = ByteArrayParser(advertisedData)
    advasw.readByte()
    val adv = advasw.readByte()
    val version = adv.getBitField(0b11000000)
    val advProtocol = AdvertiseConverter.toBleAdvertiseProtocol(adv.getBitField(0b00111100))
    val encrypted = (adv.getBitField(0b00000001) == 1)
    val modelId = advasw.readBytes(3)
    val extraData = advasw.readRemaining()
    // The first scan response byte is the major version; an empty response is logged and reads as 0.
    val majorByte: Byte
    val nickNameOffset: Int
    if (scanResponseData.size - 1 < 0) {
        ServiceContainer.logger.log(LogLevel2.ERROR, "ByteArrayParser", "index byte out of range.")
        majorByte = 0
        nickNameOffset = 0
    } else {
        majorByte = scanResponseData[0]
        nickNameOffset = 1
    }
    // toUByte keeps values above 127 positive, so 0xFF gives 255 rather than -1.
    val majorVersion = majorByte.toUByte().toInt()
    // With response bytes 0x02 0x41 0x62, majorVersion is 2 and the nickname is "Ab"; a one-byte
    // response gives an empty nickname.
    val nickNameData = scanResponseData.copyOfRange(nickNameOffset, scanResponseData.size)
    // The check runs after parsing; a short model id throws, and the catch turns that into null.
    if (modelId.size != 3) throw ServiceException(ErrorCode2.MODEL_ID_INVALID)
    FastDiscoverBlePacket(
        version = version,
        advProtocol = advProtocol,
        modelId = ModelId(modelId),
        extraData = extraData,
        majorVersion = majorVersion,
        nickName = if (nickNameData.isNotEmpty()) {
            nickNameData.encodeToString(0, nickNameData.size, Encoding.Utf8)
        } else ""
    )
} catch (e: Exception) {
    "packFastDiscoverBlePacket error. ".loge("FastDiscoverBlePacket", e)
    null
} catch (e: Error) {
    "packFastDiscoverBlePacket error. ".loge("FastDiscoverBlePacket", e)
    null
}
}
