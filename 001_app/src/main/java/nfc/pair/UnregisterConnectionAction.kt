/*
 * When invoked with a RemoteRawConnection, registers the transmitter's payload receiver on it and
 * completes the transmitter's connection deferred with that connection; other argument types fail
 * the cast.
 */
package nfc.pair

import com.oplus.pantaconnect.sdk.internal.scpCompat.RemoteRawConnection

internal class UnregisterConnectionAction(
    val option: CompatSharedDataTransmitter,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val remoteRawConnection = p1 as RemoteRawConnection
        remoteRawConnection.registerPayloadReceiver(this.option.payloadReceiver)
        this.option.connectionDeferred.complete(remoteRawConnection)
    }
}
