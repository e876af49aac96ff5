package connector

import bluetooth3.BluetoothDevice2
import connection.AgentClient
import connection.connector.ConnectionStateData
import connection.connector.Connector2
import connection.connector.ConnectorOptions
import kotlinx.coroutines.flow.Flow

/**
 * Server side of a GATT or insecure SPP link, one shared instance per kind (GattServer,
 * InsecureSppServer, FastInsecureSppServer); GattConnector and InsecureSppConnector start and stop
 * it, accept links through it and read its state and devices.
 */
internal interface GattConnection : AutoCloseable {

    suspend fun startServer(): Result<Boolean>
    fun stopServer()
    suspend fun acceptConnection(options: ConnectorOptions?, agent: AgentClient): Result<Connector2>
    suspend fun acceptConnection(options: ConnectorOptions?): Result<Connector2>
    fun getDevices(): List<BluetoothDevice2>
    fun listenConnectionStateChange(): Flow<ConnectionStateData>?
}
