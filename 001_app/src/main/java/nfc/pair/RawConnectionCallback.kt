package nfc.pair

import com.oplus.pantaconnect.sdk.internal.scpCompat.RemoteRawConnection

/**
 * On the seeker's raw connection: attaches the transmitter's payload receiver, then publishes the
 * connection, as the provider side does on accept.
 */
internal class RawConnectionCallback(private val transmitter: CompatSharedDataTransmitter) : (RemoteRawConnection) -> Unit {
    override fun invoke(connection: RemoteRawConnection) {
        transmitter.logger.warn("requestRawConnection: onConnected: $connection")
        connection.registerPayloadReceiver(transmitter.payloadReceiver)
        transmitter.connectionDeferred.complete(connection)
    }
}
