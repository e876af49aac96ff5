/*
 * Runs an insecure RFCOMM listening socket and turns each accepted Bluetooth socket into a
 * Connector2. startServer opens the server socket, first closing any existing one and pausing
 * briefly. acceptConnection starts the server if needed, opens a socket from it, and picks the
 * connection type from the pairing mode. All paths share the volatile serverSocket field.
 * closeServerSocket clears it on stopServer, close, any event on the registered topic, and when a
 * plain BluetoothSocketConnection closes; close also removes the listener registered in init.
 */
package connector.spp

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.logging2.TaggedLogger
import bluetooth.compat.BtCompatHandler
import bluetooth2.BluetoothSocketConnection
import bluetooth2.ScpBluetoothSocketConnection
import bluetooth3.BluetoothDevice2
import bluetooth3.BluetoothPreparedImpl
import bluetooth3.BluetoothSocket2
import bluetooth3.SocketWrapper
import connection.AgentClient
import connection.connector.Connector2
import connection.connector.ConnectionStateData
import connection.connector.ConnectorOptions
import connection.connector.ConnectorType
import connection.connector.PairingMode
import connector.GattConnection
import di.definition.DefinitionException
import errors.ConnectionException
import exceptions.ServerStartException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import sysevent.SysEventTopic
import java.io.IOException
import java.util.UUID

class InsecureSppServer : GattConnection {

    companion object {
        /**
         * Shared singleton; creating it runs init, so the event bus must be resolvable at first
         * access.
         */
        val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { InsecureSppServer() }
    }

    private val bluetoothAdapter = BluetoothPreparedImpl.buildAdapter()

    /**
     * First used in init, so a missing EventBusRegistry makes construction throw
     * DefinitionException.
     */
    private val eventBus = lazy {
        ServiceContainer.context.registry.find(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }

    private val logger = TaggedLogger("InsecureSppConnector Server", "InsecureSppServer")

    init {
        // Every event on this topic closes the server socket; the next acceptConnection then
        // starts a new one.
        eventBus.value.register(SysEventTopic.Topic27.instance) { eve, data ->
            logger.debug("receive bluetooth Off, stop insecure spp server!")
            closeServerSocket()
        }
    }

    @Volatile
    private var serverSocket: BluetoothSocket2? = null


    override suspend fun startServer(): Result<Boolean> {
        // A running server is closed and given 100 ms before listening again on the same UUID.
        if (serverSocket != null) {
            logger.info("server has stared yet, restart it again.")
            closeServerSocket()
            delay(100L)
        }
        return try {
            //建立服务端
            serverSocket = bluetoothAdapter.listenUsingInsecureRfcomm(UUID.fromString("a49edd15-cb06-495c-9f4f-bb80a90cdf00"))
            if (serverSocket != null) {
                Result.success(true)
            } else {
                Result.failure(ServerStartException("Insecure SPP start server failure, server socket is null."))
            }
        } catch (e: IOException) {
            serverSocket?.close()
            return Result.failure(ServerStartException("Insecure SPP start server failure, throw IOException."))
        }
    }


    override fun stopServer() {
        logger.info("outside call stopServer.")
        closeServerSocket()
    }

    /**
     * This class only accepts through the overload without an agent, so this one always fails.
     */
    override suspend fun acceptConnection(options: ConnectorOptions?, agent: AgentClient): Result<Connector2> {
        return Result.failure(Exception("acceptConnection not implemented"))
    }

    private fun closeServerSocket() {
        try {
            serverSocket?.close()
            // The field is cleared only after close returns; if close throws IOException, the old
            // socket stays in the field.
            serverSocket = null
        } catch (e: IOException) {
            logger.error("close server socket error, ex= $e", null)
        }
    }

    override fun getDevices(): List<BluetoothDevice2> {
        return emptyList()
    }

    override fun close() {
        logger.debug("autoCloseable, closed")
        closeServerSocket()
        // Removes the listener registered in init, so after close, topic events no longer reach
        // this instance.
        eventBus.value.unregister(SysEventTopic.Topic27.instance)
    }

    override fun listenConnectionStateChange(): Flow<ConnectionStateData> {
        return flow {
            // Emits one fixed SPP_INSECURE state with no data, then completes.
            emit(ConnectionStateData(connectorType = ConnectorType.SPP_INSECURE, data = null, msg = ""))
        }
    }

    override suspend fun acceptConnection(options: ConnectorOptions?): Result<Connector2> {
        logger.info("acceptConnection waiting.")
        if (serverSocket == null) {
            logger.info("insecure SPP server not init, start server.")
            // Only the error matters here; on success the field is read again below.
            val failure = startServer().exceptionOrNull()
            if (failure != null) {
                return Result.failure(failure)
            }
        }

        // Copied into a local because another thread can clear the volatile field between the null
        // check and its use.
        val server = serverSocket
            ?: return Result.failure(ConnectionException("Insecure SPP server accept failure, bluetoothServerSocket is null."))

        val bluetoothSocket : SocketWrapper = try {
            // An IOException here is returned as a failure while the server socket stays open for
            // the next call.
            server.openSocket()
        } catch (e: IOException) {
            return Result.failure(ConnectionException("Insecure SPP server accept failure, throw IOException."))
        }

        try {
            logger.info("accept end.")
            if (bluetoothSocket.socket.isConnected) {
                // EE15 gets a ScpBluetoothSocketConnection. Any other mode, including null
                // options, gets a BluetoothSocketConnection whose close also shuts the server
                // socket, so the next accept restarts it.
                if (options?.pairingMode == PairingMode.EE15) {
                    return Result.success(
                        ScpBluetoothSocketConnection(
                            connection = bluetoothSocket
                        )
                    )
                } else {
                    return Result.success(
                        BluetoothSocketConnection(
                            socket = bluetoothSocket,
                            onClosed = {
                                logger.debug("socket connection call close server.")
                                closeServerSocket()
                            }
                        ).also {
                            // options may be null here, and BtCompatHandler receives it as it is.
                            it.compatHandler = BtCompatHandler(options)
                        }
                    )
                }
            } else {
                return Result.failure(ConnectionException("Insecure SPP server accept failure, bluetoothSocket is null or not connected."))
            }
        }catch (e : IOException) {
            // Only the accepted client socket is closed; the server socket remains for later
            // accepts.
            bluetoothSocket.close()
            return Result.failure(ConnectionException("Insecure SPP server accept failure, throw IOException."))
        }
    }

}
