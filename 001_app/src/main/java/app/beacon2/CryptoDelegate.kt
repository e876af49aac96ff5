/*
 * Forwards each Crypto call unchanged to one BeaconCrypto, so callers depend only on the
 * interface.
 */
package app.beacon2

class CryptoDelegate : Crypto {

    /**
     * One per delegate; BeaconCrypto holds only its fixed label, so all calls through one delegate
     * behave alike.
     */
    private val delegate: Crypto = BeaconCrypto()

    override fun verify(message: ByteArray, signature: ByteArray, salt: ByteArray): Result<Boolean> {
        return delegate.verify(message, signature, salt)
    }

    override fun encrypt(plainText: ByteArray, salt: ByteArray): Result<List<ByteArray>> {
        return delegate.encrypt(plainText, salt)
    }

    override fun isUsable(): Boolean {
        return delegate.isUsable()
    }

    override fun sign(message: ByteArray, salt: ByteArray): Result<ByteArray> {
        return delegate.sign(message, salt)
    }

    override fun decrypt(cipherText: ByteArray, iv: ByteArray, salt: ByteArray): Result<ByteArray> {
        return delegate.decrypt(cipherText, iv, salt)
    }
}
