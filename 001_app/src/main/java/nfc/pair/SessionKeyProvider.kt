package nfc.pair

class SessionKeyProvider(private val session: NfcPair) : () -> ByteArray {

    /**
     * Read on every call, so callers always get the current key in pairState.
     */
    override fun invoke(): ByteArray {
        return session.pairState.sessionKey
    }
}
