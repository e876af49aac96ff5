/*
 * Sealed contract: a packet yields its plain bytes, or, through a CryptoProvider, a Result list of
 * byte arrays.
 */
package app.info

import app.request.CryptoProvider

sealed interface PacketCrypto {
    fun toBytes(): ByteArray

    fun secureUnpack(crypto: CryptoProvider): kotlin.Result<List<ByteArray>>
}
