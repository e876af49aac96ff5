/*
 * Contract for a remote session that sends Payload2 requests, fetches responses and reports
 * received data to a listener.
 */
package app.protocol

import app.wifidirect.ReceiveP2pDataLambda
import connection.connector.Payload2

interface RemoteSession {
    fun setListener(listener: ReceiveP2pDataLambda)
    suspend fun sendRequest(request: Payload2)
    suspend fun fetchResponse()
}
