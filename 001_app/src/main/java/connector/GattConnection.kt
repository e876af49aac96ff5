package connector

import bluetooth3.BluetoothDevice2
import connection.AgentClient
import connection.connector.ConnectionStateData
import connection.connector.Connector2
import connection.connector.ConnectorOptions
import kotlinx.coroutines.flow.Flow

/**
 * Server side of a GATT link; GattConnector reads its state and devices, and close2 ends the
 * shared server connection.
 */
internal interface GattConnection : AutoCloseable {

    val connectionState: Flow<ConnectionStateData>
    val devices: List<BluetoothDevice2>

    suspend fun connect(options: ConnectorOptions, agent: AgentClient): Result<Connector2>
    suspend fun acceptConnection(options: ConnectorOptions): Result<Connector2>
    suspend fun registerFirstSet(): Result<Boolean>
    fun close2()
}
