/*
 * Adapts a plain callback to the P2pGoTransport interface, so group-owner data passed to setGoData
 * goes straight to the caller.
 */
package app.wifidirect

import connection.connector.P2pGoData
import connection.connector.P2pGoTransport

class CallbackChannel(val callback: (P2pGoData) -> Unit) : P2pGoTransport {
    override suspend fun readStatusByte(): Byte {
        TODO("Not yet implemented")
    }

    override suspend fun getGoData(): P2pGoData {
        TODO("Not yet implemented")
    }

    override fun setGoData(data: P2pGoData) {
        callback(data)
    }

    override fun release() {
        TODO("Not yet implemented")
    }

}
