/*
 * Relays remote connection callbacks into the owning ShareConnection. Payloads are emitted into
 * the owner's payloadFlow on its senderScope, and payload requests are accepted at once. A close
 * notifies listeners, clears the owner's lists and unregisters this receiver.
 */
package app.share2

import com.oplus.pantaconnect.sdk.connection.ConnectionReceiver
import com.oplus.pantaconnect.sdk.connection.Payload
import com.oplus.pantaconnect.sdk.connection.PayloadRequest
import com.oplus.pantaconnect.sdk.connection.PayloadTransferUpdate
import com.oplus.pantaconnect.sdk.connection.RemoteConnection
import kotlinx.coroutines.launch

class ShareConnectionReceiver(val owner: ShareConnection) : ConnectionReceiver {

    override fun onConnectionClosed(connection: RemoteConnection, reasonCode: Int) {
        owner.logger.debug(
            "connectionReceiver onConnectionClosed connection: $connection, reasonCode: $reasonCode"
        )
        // Listeners are notified before the lists are cleared; otherwise none would hear of the
        // close.
        owner.connectionListeners.forEach {
            it.onConnectionClosed()
        }
        owner.payloadReceivers.clear()
        owner.connectionListeners.clear()
        // Undoes the registration made by the owner's disconnect.
        owner.closeAsync.unregisterConnectionReceiver(this)
    }

    override fun onPayloadReceived(connection: RemoteConnection, payload: Payload) {
        owner.logger.debug("connectionReceiver onPayloadReceived: $payload,senderScope:${owner.senderScope}")
        // emit is a suspend call, so it runs in a coroutine on the single-threaded scope, which
        // keeps the order without blocking the callback thread.
        owner.senderScope.launch {
            owner.logger.warn("connectionReceiver emit")
            owner.payloadFlow.emit(payload)
        }
    }

    override fun onPayloadRequest(connection: RemoteConnection, request: PayloadRequest) {
        owner.logger.debug("connectionReceiver onPayloadRequest: $request")
        // Each request is accepted by its id with no check.
        connection.acceptPayload(request.id)
    }

    override fun onPayloadTransferUpdate(
        connection: RemoteConnection,
        update: PayloadTransferUpdate
    ) {
        owner.logger.debug("connectionReceiver onPayloadTransferUpdate: $update")
    }
}
