/*
 * Declares the sign, verify, encrypt and decrypt operations the beacon packets use, each reporting
 * failure through a Result.
 */
package app.beacon2

interface Crypto {
    fun verify(message: ByteArray, signature: ByteArray, salt: ByteArray): Result<Boolean>
    fun encrypt(plainText: ByteArray, salt: ByteArray): Result<List<ByteArray>>
    fun isUsable(): Boolean
    fun sign(message: ByteArray, salt: ByteArray): Result<ByteArray>
    fun decrypt(cipherText: ByteArray, iv: ByteArray, salt: ByteArray): Result<ByteArray>

}
