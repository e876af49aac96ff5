/*
 * Waits for the local pairing key of connecting.deviceAddress, echoes its passkey to the peer, and
 * returns the device and key pair.
 */
package pair.connecting.bluetooth

import app.codec.CommonUtils
import app.codec.sendPairPayload
import app.device6.DeviceHelper
import app.header.ServiceSmartNetworking
import app.pair.error.PairPayloadError
import bluetooth3.BluetoothDevice2

class SeekerDeferredFromReceiverLambda(private val connecting: SeekerBluetoothConnecting) {

    internal suspend operator fun invoke(): Pair<BluetoothDevice2, PairingKey> {
        val device = connecting.deviceAddress
        // A null result means the pairing key timed out.
        @Suppress("UNCHECKED_CAST")
        val receivedPair = ServiceSmartNetworking.receivePairingKey(
            device,
            emptySet()
        ) as Pair<BluetoothDevice2, PairingKey>?
            ?: throw PairPayloadError(1, 0, "get passkey timeout")

        // The packet is built with the seeker's deviceSettings and flag true, whereas the provider
        // side passes false.
        val helloRequest = DeviceHelper.buildPasskeyPacket(
            receivedPair.second.passkey, connecting.deviceSettings, true
        )

        // The packet is sent before the pair is returned, so the caller gets the device and key
        // only after the peer has been sent the passkey.
        CommonUtils.sendPairPayload(connecting.deviceInfo, helloRequest.toPayload())
        return receivedPair
    }
}
