/*
 * Stores an encryption result on a FilterInfo: the string as iv, the bytes hex-encoded as
 * encAddress.
 */
package app.filter

import app.hex.bytesToHex

class AliasKeyCallback(
    private val target: FilterInfo
) : (Pair<String, ByteArray>) -> Unit {
    override fun invoke(t: Pair<String, ByteArray>) {
        target.iv = t.first
        target.encAddress = t.second.bytesToHex()
    }
}
