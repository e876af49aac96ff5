/*
 * Contract for salted signing, verifying, encryption and decryption of bytes, with every outcome
 * wrapped in Result.
 */
package app.request

interface CryptoProvider {

    fun verify(message: ByteArray, signature: ByteArray, salt: ByteArray): Result<Boolean>

    fun isAvailable(): Boolean

    fun sign(message: ByteArray, salt: ByteArray): Result<ByteArray>

    /** Gives the iv, then the encrypted data. */
    fun encrypt(message: ByteArray, salt: ByteArray): Result<List<ByteArray>>

    /**
     * Takes the iv separately from the ciphertext that encrypt returns.
     */
    fun decrypt(cipherText: ByteArray, iv: ByteArray, salt: ByteArray): Result<ByteArray>
}
