/*
 * Wraps encrypted text and raw IV bytes into an EncryptedData, IV hex-encoded, and stores it in
 * the supplied holder.
 */
package app.falsecount

import crypto3.EncryptedData
import app.hex.bytesToHex
import kotlin.jvm.internal.Ref

class PairToKeyMapper(private val resultHolder: Ref.ObjectRef<EncryptedData>) : (Pair<String, ByteArray>) -> Unit {

    override fun invoke(pair: Pair<String, ByteArray>) {
        resultHolder.element = EncryptedData(
            encryptedText = pair.first,
            iv = pair.second.bytesToHex()
        )
    }
}
