package app.request

interface CryptoProvider {

    fun verify(sign: ByteArray, data: ByteArray, key: ByteArray): Any?

    fun isAvailable(): Boolean

    fun sign(key1: ByteArray, data: ByteArray): Any?

    fun decrypt(data: ByteArray, key: ByteArray): Any?

    fun encrypt(example: ByteArray, int: ByteArray, number: ByteArray): Any?
}
