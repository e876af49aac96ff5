/*
 * A packet that serializes itself and also produces a crypto-protected form.
 */
package app.beacon2

interface SecurePacket {
    fun pack(): ByteArray
    fun secureUnpack(crypto: Crypto): Result<List<ByteArray>>
}
