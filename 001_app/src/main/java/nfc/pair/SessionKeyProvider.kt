package nfc.pair

class SessionKeyProvider(private val session: NfcPair) : () -> ByteArray {

    /**
     * Read on every call, so callers always get the current remote device id in pairState.
     */
    override fun invoke(): ByteArray {
        return session.pairState.remoteDeviceId
    }
}
