/*
 * Builds an acknowledgement: type byte 0x17, a zero byte, then CommonHelper.randomBytes(14).
 */
package app.wifidirect

import app.common.CommonHelper
import app.hex.concat

class ProviderAckPacket {

    val type = 0x17.toByte()

    val payload by lazy {
        concat(
            ByteArray(1) { type },
            byteArrayOf(0x00),
            CommonHelper.randomBytes(14)
        )
    }
}
