/*
 * Implements CryptoProvider by passing every call unchanged to a BeaconCrypto instance that this
 * codec creates. Results and failures come straight from that delegate.
 */
package app.blr

import app.request.CryptoProvider

class DelegatingKeyCodec : CryptoProvider {
    /**
     * Each codec owns its own delegate, so no two codec instances share crypto state through this
     * field.
     */
    private val delegate: CryptoProvider = BeaconCrypto()

    override fun encrypt(data: ByteArray, key: ByteArray): Result<List<ByteArray>> {
        return delegate.encrypt(data, key)
    }

    override fun decrypt(data: ByteArray, key: ByteArray, iv: ByteArray): Result<ByteArray> {
        return delegate.decrypt(data, key, iv)
    }

    override fun isAvailable(): Boolean {
        return delegate.isAvailable()
    }

    override fun sign(data: ByteArray, key: ByteArray): Result<ByteArray> {
        return delegate.sign(data, key)
    }

    override fun verify(data: ByteArray, sign: ByteArray, publicKey: ByteArray): Result<Boolean> {
        return delegate.verify(data, sign, publicKey)
    }
}
