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
     * Returns Any because a missing delegate gives a Result.failure in place of a key.
     */
    fun getKey(): Any {
        return delegate?.getSessionKey() ?: Result.failure<ByteArray>(
            WrappedException("Not found ukey2 delegate.")
        )
    }
}
