/*
 * Declares a connection contract: connect and close it, start listening, send Payload2 values
 * (send may throw ConnectionException), observe incoming payloads through a suspend callback, and
 * register event, status, progress and typed data listeners.
 */
package connection.connector

import app.caltavo.PairReceiver
import connection.ConnectionException
import connection.scp.DeviceInfo2
import pair.PayloadReceiverAdapter
import pair.PayloadReceiverRemover

interface Connector2 {
    fun connect()
    fun close()
    fun startListening()

    @Throws(ConnectionException::class)
    fun send(payload: Payload2)
    fun observePayloads(action: suspend (Payload2) -> Unit)
    fun setEventListener(listener: PayloadReceiverRemover)
    fun setStatusListener(listener: PayloadReceiverAdapter)
    fun setDataHandler(type: Int, options: ConnectorOptions)
    fun setProgressListener(listener: PairReceiver)
    val address: String?
    val linkType: DeviceInfo2.LinkType?

}
