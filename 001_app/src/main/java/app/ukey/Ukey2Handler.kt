package app.ukey

import exceptions.KeyPair2
import exceptions.WrappedException

class Ukey2Handler(val delegate: HandshakeDelegate?) {
    /**
     * A null delegate yields a failure and never throws.
     */
    fun handshake(data: ByteArray): Result<KeyPair2> {
        return delegate?.parseHandshake(data) ?: Result.failure(
            WrappedException("Not found ukey2 handshake delegate.")
        )
    }

    /**
     * The delegate's Result (its opening message), or a failure when there is no delegate.
     */
    @Suppress("UNCHECKED_CAST")
    fun getKey(): Result<ByteArray> {
        return delegate?.getSessionKey() as Result<ByteArray>? ?: Result.failure<ByteArray>(
            WrappedException("Not found ukey2 delegate.")
        )
    }
}
