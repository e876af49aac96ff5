/*
 * Encrypts a FilterInfo's address into its iv and encAddress fields and decrypts them back into
 * address, both through BytesCodec under one fixed key alias.
 */
package app.filter

import app.hex.hexToBytes
import app.keystore.BytesCodec

class CryptoHelper(val dao: PluginFilterDao) {

    companion object {
        @Volatile
        private var instance: CryptoHelper? = null

        /**
         * Double-checked locking on the companion: the first call's store is kept, and the store
         * passed on any later call is ignored.
         */
        fun getInstance(store: PluginFilterDao) =
            instance ?: synchronized(this) {
                instance ?: CryptoHelper(store).also {
                    instance = it
                }
            }

        /**
         * Returns silently when iv or encAddress is null or empty; address is set only when
         * decryption yields a value.
         */
        fun loadKey(filterInfo: FilterInfo) {
            val ciphertext = filterInfo.iv
            if (ciphertext.isNullOrEmpty()) return
            val iv = filterInfo.encAddress
            if (iv.isNullOrEmpty()) return
            BytesCodec.decrypt("aes_ctr_key_alias", ciphertext, iv.hexToBytes())
                .ifPresent(DecodeStringCallback(filterInfo))
        }

        /**
         * An empty or null address is skipped; otherwise its UTF-8 bytes are encrypted and the
         * result is written back through AliasKeyCallback.
         */
        fun saveKey(filterInfo: FilterInfo) {
            val address = filterInfo.address
            if (address.isNullOrEmpty()) {
                return
            }
            BytesCodec.encrypt("aes_ctr_key_alias", address.toByteArray(Charsets.UTF_8))
                .ifPresent(AliasKeyCallback(filterInfo))
        }
    }
}
