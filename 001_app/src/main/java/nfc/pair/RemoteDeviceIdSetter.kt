package nfc.pair

import app.hex.bytesToHex

class RemoteDeviceIdSetter(private val actor: NfcPair) : Function1<ByteArray?, Unit> {
    override fun invoke(bytes: ByteArray?) {
        actor.logger.warn("setRemoteDeviceId: " + bytes.bytesToHex())
        // A null array is stored as it is, which clears the remote id.
        actor.pairState.remoteDeviceId = bytes
    }
}
