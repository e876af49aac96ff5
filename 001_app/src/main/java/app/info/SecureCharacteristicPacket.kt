package app.info

import app.hex.bigEndianToIntSafe

/**
 * The secure characteristic of a beacon: time (4 bytes, big-endian) | iv (16 bytes) | signature
 * (32 bytes), 52 bytes in all; the iv and signature check the service characteristic that follows.
 */
class SecureCharacteristicPacket(val time: Int, val iv: ByteArray, val signature: ByteArray) {
    companion object {
        const val SIZE = 4 + 16 + 32

        @JvmStatic
        fun parse(data: ByteArray): SecureCharacteristicPacket {
            require(data.size >= SIZE) { "Secure characteristic data is too short." }
            return SecureCharacteristicPacket(
                data.copyOfRange(0, 4).bigEndianToIntSafe(),
                data.copyOfRange(4, 20),
                data.copyOfRange(20, SIZE)
            )
        }
    }
}
