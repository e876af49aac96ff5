/*
 * When invoked with a RemoteRawConnection, attaches the transmitter's payload receiver to it and
 * completes the connection deferred so waiters receive it; any other argument fails the cast.
 */
package nfc.pair

import com.oplus.pantaconnect.sdk.internal.scpCompat.RemoteRawConnection

internal class RegisterConnectionAction(
    val option: CompatSharedDataTransmitter,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val remoteRawConnection = p1 as RemoteRawConnection
        remoteRawConnection.registerPayloadReceiver(this.option.payloadReceiver)
        this.option.connectionDeferred.complete(remoteRawConnection)
    }
}
