package app.security

import app.hex.bytesToHex

/**
 * iv can be replaced after construction while key cannot; toString prints both in hex.
 */
class CipherParams(val key: ByteArray, var iv: ByteArray) {
    /** A key whose IV is set later, once the peer has sent it. */
    constructor(key: ByteArray) : this(key, ByteArray(0))

    override fun toString(): String =
        "[key=${key.bytesToHex()}, iv=${iv.bytesToHex()}]"
}
