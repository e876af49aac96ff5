/*
 * GattConnector links Bluetooth devices over GATT, acting either as the serving side through the
 * shared GattConnection or as the client side through a GattClient it creates per open.
 * acceptConnection sets a volatile accepting flag that steers which side isReachable tears down
 * and whether createLinkConnection can answer. openConnection stores its client so that
 * isReachable can close it later. sendMessage, after the permission check, starts the shared
 * server and returns that result.
 */
package connector

import app.contract.DeviceType2
import app.logging2.ConnectionLog
import connection.connector.ConnectionMesh
import connection.connector.ConnectionStateData
import connection.connector.Connector2
import connection.connector.ConnectorException
import connection.connector.ConnectorOptions
import connection.connector.ConnectorType
import connection.connector.SppUuidType as DeviceVariant
import zi.GattClient
import connector.gatt.GattServer
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import app.header.ServiceSmartNetworking as Message1
import pair2.DeviceRole

class GattConnector : BluetoothConnector() {

    override val connectorType: ConnectorType
        get() = ConnectorType.GATT

    override suspend fun acceptConnection(options: ConnectorOptions?): Result<Connector2> {
        // Set before delegating, so isReachable and createLinkConnection take the server path even
        // if accepting fails; only isReachable resets it.
        this.accepting = true
        return connection.acceptConnection(options)
    }

    override suspend fun openConnection(options: ConnectorOptions): Result<Connector2> {
        // Prerequisite or permission failures are returned unchanged, before any client is
        // created.
        checkPrerequisites(checkPermission = true).onFailure { e ->
            return Result.failure(e)
        }
        val gattClient = GattClient()
        // Each call replaces the stored client, so isReachable only closes the most recent one.
        this.client = gattClient

        return gattClient.openConnection(options)
    }

    override suspend fun sendMessage(message: Message1): Result<Boolean> {
        checkPrerequisites(checkPermission = true).onFailure { e ->
            return Result.failure(e)
        }

        return connection.startServer()
    }

    /**
     * When the server offers no state flow, collectors get an empty flow that completes at once.
     */
    override fun connectionStateFlow(): Flow<ConnectionStateData> = connection.listenConnectionStateChange() ?: emptyFlow()

    /**
     * Volatile so a write from acceptConnection is seen by isReachable and createLinkConnection on
     * other threads.
     */
    @Volatile var accepting : Boolean = false

    override suspend fun isReachable(address: String, role: DeviceRole): Boolean {
        // Provider side closes the shared server connection, otherwise the client's GATT connection is torn down.
        if (role == DeviceRole.PROVIDER && accepting) {
            accepting = false
            connection.stopServer()
        } else {
            client?.also { gattClient ->
                ConnectionLog.d("GattClient", "outside call gatt close!")
                val impl = gattClient.connection
                // With no connection object yet, connecting is set and only the GATT link is
                // disconnected.
                if (impl == null) {
                    gattClient.connecting = true
                    gattClient.disconnectGatt()
                } else {
                    ConnectionLog.i("BluetoothGattConnectionImpl", "bluetooth gatt connection close.")
                    // The payload channel is closed and listeners dropped before onClose runs and
                    // the scope is cancelled.
                    impl.payloadChannel.close(null)
                    impl.listeners.clear()
                    impl.listener = null
                    impl.onClose.invoke()
                    impl.scope.coroutineContext.cancel(null)
                    // A waiter still pending on firstSetCompleted is completed with false instead
                    // of being left suspended.
                    if (impl.firstSetCompleted.isActive) {
                        ConnectionLog.w(
                            "BluetoothGattConnectionImpl",
                            "bluetooth gatt connection close, registerFirstSet completed false."
                        )
                        impl.firstSetCompleted.complete(false)
                    }
                }
            }
        }
        // Returns true on every path, whichever side was closed or if there was no client.
        return true
    }

    override suspend fun createLinkConnection(options: ConnectorOptions): Result<ConnectionMesh> {
        if (accepting) {
            // Only the first server device is used; with none, no pin is set and the address is
            // empty.
            val device = connection.getDevices().firstOrNull()
            val isWatch = options.remoteDevice.deviceType == DeviceType2.APPLE_WATCH
            (if (isWatch) "iWatch" else "iPhone").also { device?.setPairingPin(it) }
            return Result.success(ConnectionMesh(device?.getAddress() ?: ""))
        }
        // Outside the accepting state this always fails with code -1.
        return Result.failure(ConnectorException(-1, "createLinkConnection not support client yet."))
    }

    /**
     * Both branches return the same GattServer instance.
     */
    private val connection: GattConnection = when (DeviceVariant.DD15) {
        DeviceVariant.DD15 -> GattServer.getInstance()
        else -> GattServer.getInstance()
    }
    private var client: GattClient? = null
}
