/*
 * Lays out type byte 0x09, a zero written with toTwoBytes, then the entity bytes.
 */
package app.wifidirect

import app.hex.concat
import app.hex.toTwoBytes

class OwnerPacketType9(
    entity: ByteArray
) {

    val type = 0x09.toByte()

    val payload by lazy {
        concat(
            ByteArray(1) { type },
            0.toTwoBytes(),
            entity
        )
    }
}
