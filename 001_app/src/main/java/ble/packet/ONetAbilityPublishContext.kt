/*
 * Builds the bytes of an ability publish advertisement from its constructor inputs. payloadBytes
 * lazily packs fixed version and category values, the authorize, device and ability flags, four
 * reserved zero bytes, the capability byte, connection info and network info. headerByte encodes a
 * type together with the payload length, so reading it forces payloadBytes to be computed first.
 */
package ble.packet

import app.advertise.ByteArrayIdentifier
import app.advertise.ByteCodeHolder
import app.advertise.ByteFlagHolder
import app.advertise.ByteIdHolder
import app.advertise.ByteTypeHolder
import app.codec.CommonUtils
import app.device6.DeviceHelper.Companion.setBitField as shiftAndMask
import app.hex.concat
import app.contract.Ability
import app.contract.DeviceIdHolder

class ONetAbilityPublishContext(
    val authorizeType : Ability,
    val deviceInfo: ByteIdHolder,
    val abilityInfo: ByteFlagHolder,
    val capability: ByteCodeHolder,
    val connectionInfo: ByteArrayIdentifier,
    val networkInfo: ByteTypeHolder
) {
    /**
     * Four zero bytes, written into the payload right after the two flag bytes.
     */
    val reserved: DeviceIdHolder = DeviceIdHolder(byteArrayOf(0, 0, 0, 0)) //4B

    val headerByte: Lazy<Byte> = CommonUtils.lazyInit{
        val u1TypeHeader: Int = shiftAndMask(2,0b11100000) //bit 7~5
        // The five-bit length field holds the payload size plus one, so a 12-byte payload gives
        // 13; a payload over 30 bytes does not fit in five bits.
        val u5AdvDataLength: Int = shiftAndMask(payloadBytes.value.size+1, 0b00011111) //bit 4~0, payload length + 1
        (u1TypeHeader or u5AdvDataLength).toUByte().toByte()
    }

    val payloadBytes: Lazy<ByteArray> = CommonUtils.lazyInit {
        val u1ProtocolVersion: Int = shiftAndMask(2, 0b11110000) //bit 7~4
        val u2Category: Int = shiftAndMask(6, 0b00001111) //bit 3~0
        val u3AuthorizeType: Int = shiftAndMask(authorizeType.value, 0b11100000)///bit 7~5
        val u2ProductInfo: Int = shiftAndMask(deviceInfo.getByteValue().toInt(),0b00010000)//bit 4
        val u3AbilityInfo: Int = shiftAndMask(abilityInfo.valueLazy.value.toInt(),0b00001000)
        val u1Reservation: Int = shiftAndMask(0, 0b00000111) //bit 2~0 reserved
        concat(
            (u1ProtocolVersion or u2Category).toUByte().toByte(),
            (u3AuthorizeType or u2ProductInfo or u3AbilityInfo or u1Reservation).toUByte().toByte(),
            reserved.rawBytes,
            capability.valueLazy.value.toByte(),
            connectionInfo.bytesValue(),
            networkInfo.getByteValue()
        )
    }
}
