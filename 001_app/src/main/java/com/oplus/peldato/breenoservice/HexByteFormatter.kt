/*
 * Formats a byte as two uppercase hex digits; -1 gives FF.
 */
package com.oplus.peldato.breenoservice

internal object HexByteFormatter {
    val hexFormatter: (Byte) -> String = { byte ->
        "%02X".format(byte)
    }
}
