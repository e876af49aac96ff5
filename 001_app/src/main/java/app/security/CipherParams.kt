package app.security

import app.hex.bytesToHex

/**
 * iv can be replaced after construction while key cannot; toString prints both in hex.
 */
class CipherParams(val key: ByteArray, var iv: ByteArray) {
    override fun toString(): String =
        "[key=${key.bytesToHex()}, iv=${iv.bytesToHex()}]"
}
