/*
 * Copies a string-and-bytes pair into a FilterInfo, the string to iv and the bytes hex-encoded to
 * encAddress.
 */
package app.filter

import app.hex.bytesToHex

class AliasKeyPairCallback(private val target: FilterInfo) : (Pair<String, ByteArray>) -> Unit {
    override fun invoke(t: Pair<String, ByteArray>) {
        target.iv = t.first
        target.encAddress = t.second.bytesToHex()
    }
}
