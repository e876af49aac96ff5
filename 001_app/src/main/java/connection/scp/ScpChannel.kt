/*
 * Contract for a channel tied to an optional AgentAddress and Connector2. It covers connection
 * state, incoming payloads, typed requests and sends, and reset and close.
 */
package connection.scp

import connection.connector.Connector2
import java.io.Serializable

interface ScpChannel {

    val address: AgentAddress?
    val connection: Connector2?

    fun isConnected(): Boolean

    fun onReceive(payload: ByteArray)

    suspend fun request(message: MsgType): Serializable?

    fun reset()

    fun close()

    fun send(message: MsgType, payload: ByteArray)
}
