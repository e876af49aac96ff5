/*
 * Wraps a RawConnection as a Connector2 with no framing of its own. Incoming byte arrays reach the
 * observer as Payload2 with type -1, outgoing payloads are sent as their data bytes only, and
 * close() is delegated to the socket. The connect and listener methods do nothing.
 */
package bluetooth2

import app.caltavo.PairReceiver
import app.logging2.ConnectionLog
import connection.connector.Connector2
import connection.connector.ConnectorOptions
import connection.connector.Payload2
import connection.raw.RawConnection
import connection.scp.DeviceInfo2
import pair.PayloadReceiverAdapter
import pair.PayloadReceiverRemover

class CompatScpBluetoothSocketConnection(
    private val socket: RawConnection,
) : Connector2 {

    /**
     * Read from the socket on every access rather than cached.
     */
    override val address: String get() = socket.deviceAddress
    override val linkType: DeviceInfo2.LinkType get() = DeviceInfo2.LinkType.WLAN

    override fun connect() {}

    override fun close() {
        ConnectionLog.logConnectionInfoWithTag("CompatScpBluetoothSocketConnectionImpl", "close")
        socket.close()
    }

    override fun setStatusListener(listener: PayloadReceiverAdapter) {}
    override fun setDataHandler(type: Int, options: ConnectorOptions) {}

    override fun observePayloads(handler: suspend (Payload2) -> Unit) {
        ConnectionLog.logConnectionInfoWithTag("CompatScpBluetoothSocketConnectionImpl",
            "registerPayloadReceiver")
        // Because the suspending handler is called directly inside it, this listener must be a
        // suspend lambda, and it runs in whatever context RawConnection uses to deliver data.
        socket.setStateListener { data ->
            ConnectionLog.logConnectionInfoWithTag("CompatScpBluetoothSocketConnectionImpl",
                "receive scp packet")
            // Raw SCP packets are delivered with type -1.
            handler(Payload2(-1, data))
        }
    }

    override fun setProgressListener(listener: PairReceiver) {}
    override fun startListening() {}
    override fun setEventListener(listener: PayloadReceiverRemover) {}

    override fun send(payload: Payload2) {
        ConnectionLog.logConnectionInfoWithTag("CompatScpBluetoothSocketConnectionImpl", "sendPayload")
        // The payload's type is ignored; only its bytes reach the socket.
        socket.send(payload.data)
    }
}
