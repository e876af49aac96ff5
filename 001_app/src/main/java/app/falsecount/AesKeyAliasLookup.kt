/*
 * Decodes the hex argument to bytes, looks it up with the text under the "aes_ctr_key_alias" alias
 * through BytesCodec, and returns the match or an empty string.
 */
package app.falsecount

import app.hex.hexToBytes
import app.keystore.BytesCodec

class AesKeyAliasLookup : kotlin.jvm.functions.Function2<String, String, String> {
    companion object {
        @kotlin.jvm.JvmField
        val INSTANCE = AesKeyAliasLookup()
    }

    override fun invoke(hexValue: String, text: String): String {
        var result = ""
        BytesCodec.findOptional(
            "aes_ctr_key_alias",
            text,
            hexValue.hexToBytes()
        ).ifPresent { result = it }
        return result
    }
}
