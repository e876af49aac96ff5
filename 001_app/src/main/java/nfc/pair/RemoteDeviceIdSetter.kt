package nfc.pair

import app.hex.bytesToHex

class RemoteDeviceIdSetter(private val actor: NfcPair) : Function1<ByteArray?, Unit> {
    override fun invoke(bytes: ByteArray?) {
        actor.logger.warn("setRemoteDeviceId: " + bytes.bytesToHex())
        // A null array clears the remote id (stored as an empty array).
        actor.pairState.remoteDeviceId = bytes ?: ByteArray(0)
    }
}
