/*
 * Implements ScpTransport over an SDK remote connection: close, send and address pass straight
 * through, while both listener setters wrap their handler before registering it.
 */
package scp.compat

import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpRemoteConnection
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpSendPayload
import nfc.pair.DisconnectStateHandler
import nfc.pair.PayloadReceiveHandler

class ScpConnectionAdapter(
    private val connection: CompatScpRemoteConnection
) : ScpTransport {

    override fun close() {
        connection.close()
    }

    override fun setPayloadListener(listener: PayloadReceiveHandler) {
        // Each call registers a new GattEventForwarder around the handler.
        connection.registerPayloadReceiver(
            GattEventForwarder(listener)
        )
    }

    override fun setConnectionListener(handler: DisconnectStateHandler) {
        // Every connection event, whatever it carries, reaches the handler as
        // CONNECTION_DISCONNECTED.
        connection.registerConnectionEvent {
            handler.invoke(ConnectionEvent.CONNECTION_DISCONNECTED)
        }
    }

    override fun sendPayload(payload: CompatScpSendPayload) {
        connection.sendPayload(payload)
    }

    override val deviceAddress: String
        get() = connection.deviceAddress
}
