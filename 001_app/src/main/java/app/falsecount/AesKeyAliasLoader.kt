/*
 * Looks up an optional key entry under a fixed alias, keyed by the UTF-8 bytes of the address. A
 * present value goes to PairToKeyMapper together with the holder whose element is returned;
 * otherwise the default EncryptedData is returned.
 */
package app.falsecount

import app.keystore.BytesCodec
import crypto3.EncryptedData
import kotlin.jvm.internal.Ref

object AesKeyAliasLoader : (String) -> EncryptedData {

    override fun invoke(address: String): EncryptedData {
        val result = BytesCodec.findKeyOptional("aes_ctr_key_alias", address.toByteArray(Charsets.UTF_8))

        val ref = Ref.ObjectRef<EncryptedData>()
            .apply { element = EncryptedData("", "") }

        result.ifPresent(PairToKeyMapper(ref))
        return ref.element
    }
}
