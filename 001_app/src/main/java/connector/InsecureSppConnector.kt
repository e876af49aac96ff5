/*
 * Picks one of three shared Bluetooth servers from `sppUuidType` and uses it for accepting, for
 * starting and stopping the server, and for connection-state updates. Outgoing links go one of two
 * ways: straight over an insecure RFCOMM socket, or through a channel service that is tied to an
 * `AgentClient`. Each successful accept or open is stored in `connection`, which `close` and
 * `isReachable` later close. Accepting in DD15 mode, `sendMessage` and `openConnection` each call
 * `checkPrerequisites(false)` first and stop on its failure. A `connecting` flag lets only one
 * channel-service request run at a time.
 */
package connector

import android.annotation.SuppressLint
import java.io.IOException
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import app.header.ServiceSmartNetworking
import app.logging2.ConnectionLog.logConnectionInfo
import app.logging2.logConnectionInfoWithTag
import app.pad.P2pConnectFailedException
import app.codec.CommonUtils
import app.di3.ServiceContainer
import bluetooth.compat.BtCompatHandler
import bluetooth2.BluetoothSocketConnection
import bluetooth2.CompatScpBluetoothSocketConnection
import bluetooth3.SocketWrapper
import connection.AgentClient
import connection.raw.AgentAddress
import connection.raw.ChannelService
import connection.raw.ConnectRequest
import connection.raw.ConnectType2
import connection.connector.Connection
import connection.connector.ConnectionStateData
import connection.connector.ConnectorOptions
import connection.connector.SppUuidType
import connection.connector.PairingMode
import connector.gatt.GattServer
import connector.spp.FastInsecureSppServer
import connector.spp.InsecureSppServer
import di.definition.DefinitionException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import pair2.DeviceRole

/**
 * DD15 is the default type, and only DD15 can accept without an agent; for any other type, both
 * accepting and the non-DD15 open path fail when `agent` is null.
 */
internal class InsecureSppConnector(val sppUuidType: SppUuidType = SppUuidType.DD15, val agent: AgentClient? = null) : BluetoothConnector(), AutoCloseable {

    /**
     * Chosen once at construction; each branch returns that server's shared instance rather than
     * creating a new one here.
     */
    private val delegate: GattConnection = when (sppUuidType) {
        SppUuidType.GATT -> GattServer.getInstance()
        SppUuidType.INSECURE_SPP -> InsecureSppServer.lazyInstance.value
        SppUuidType.DD15 -> FastInsecureSppServer.lazyInstance.value
    }

    /**
     * The stored connection is closed but the field is not reset to null, so a later `isReachable`
     * closes it again.
     */
    override fun close() {
        logConnectionInfoWithTag(TAG, "auto close.")
        connection?.close()
        delegate.stopServer()
    }

    override fun connectionStateFlow(): Flow<ConnectionStateData>? {
        return delegate.listenConnectionStateChange()
    }

    override suspend fun acceptConnection(options: ConnectorOptions?): Result<Connection> {
        logConnectionInfoWithTag(TAG, "call acceptConnection: $sppUuidType")
        // DD15 accepts through the delegate without an agent and checks prerequisites first; the
        // other types skip that check and go to the agent branch below.
        if (sppUuidType == SppUuidType.DD15) {
            checkPrerequisites(false).fold(onFailure = { return Result.failure(it) }, onSuccess = {})

            return delegate.acceptConnection(options).onSuccess {
                connection = it
            }

        }

        return if (agent != null) {
            delegate.acceptConnection(options, agent)
                .onSuccess {
                    connection = it
                }
        } else {
            Result.failure(
                P2pConnectFailedException(
                    "Insecure SPP client open connection failure agent is null ${options?.pairingMode}.",
                )
            )
        }
    }

    /**
     * The message argument is not read; after the prerequisite check, this only starts the
     * delegate's server and returns its result.
     */
    override suspend fun sendMessage(serviceSmartNetworking: ServiceSmartNetworking): Result<Boolean> {
        checkPrerequisites(false).fold(onFailure = { return Result.failure(it) }, onSuccess = {})

        return delegate.startServer()

    }

    /**
     * This closes the current connection and stops the server only for the PROVIDER role, then
     * returns true whatever the address.
     */
    override suspend fun isReachable(address: String, role: DeviceRole): Boolean {
        logConnectionInfoWithTag(TAG, "call close.")
        connection?.close()
        if (DeviceRole.PROVIDER == role) {
            delegate.stopServer()
        }
        return true
    }

    override suspend fun openConnection(options: ConnectorOptions): Result<Connection> {
        logConnectionInfo("call openConnection")
        checkPrerequisites(false).fold(onFailure = { return Result.failure(it) }, onSuccess = {})

        logConnectionInfo("call openConnection sppUUIDType:${options.pairingMode}")
        // The choice depends on the options' pairing mode, not on `sppUuidType`, so a connector
        // built for GATT can still open a DD15 socket.
        if (options.pairingMode == PairingMode.DD15) {
            return connectDD15Socket(options).onSuccess {
                connection = it
            }
        }

        return agent?.let {
            connectCompatScp(options, it)
        } ?: Result.failure(
            P2pConnectFailedException(
                "Insecure SPP client open connection failure agent is null ${options.pairingMode}.",
            )
        )

    }

    /**
     * Holds the most recent successful result from accept or open; each later success replaces it.
     */
    var connection: Connection? = null

    @SuppressLint("MissingPermission")
    private fun connectDD15Socket(options: ConnectorOptions): Result<Connection> {
        logConnectionInfoWithTag(TAG, "connectDD15Socket")
        var sp: SocketWrapper? = null
        try {
            sp = bluetoothAdapter.getRemoteDevice(options.address)?.createInsecureRfcommSocket(UUID.fromString("a49edd15-cb06-495c-9f4f-bb80a90cdf00"))
            sp?.connect()
        } catch (e: IOException) {
            sp?.close()

            return Result.failure(
                P2pConnectFailedException(
                    "Insecure SPP client open connection failure, throw IOException.",
                )
            )

        }

        logConnectionInfoWithTag(TAG, "connect end.")

        // This catches a null remote device or null socket (so `sp` stays null) and a connect that
        // returned without the socket reporting it is connected.
        if (sp == null || sp.socket.isConnected == false) {
            sp?.close()
            return Result.failure(
                P2pConnectFailedException(
                    "Insecure SPP open connection failure, socket is null or socket.isConnected = false",
                )
            )
        }

        // The connected socket is wrapped together with a compat handler built from the same
        // options.
        return Result.success(BluetoothSocketConnection(sp).apply {
            compatHandler = BtCompatHandler(options)
        })
    }

    /**
     * This scope is not a child of the caller's coroutine, so the channel-service request keeps
     * running even if the caller is cancelled.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * True while a channel-service request is in flight; it is cleared by the request's callback
     * or by an exception thrown while setting the request up.
     */
    private val connecting = AtomicBoolean(false)
    private suspend fun connectCompatScp(connectorOptions: ConnectorOptions, agent: AgentClient): Result<Connection> {
        logConnectionInfo("connectCompatScp")
        // A second call made while one is pending fails at once instead of waiting for the first.
        if (!connecting.compareAndSet(false, true)) {
            return Result.failure(
                P2pConnectFailedException(
                    "connect failed, already wait for connecting"
                )
            )
        }
        // Completed from the channel service callback and awaited inside the coroutine.
        val deferred = CompletableDeferred<Result<Connection>>()
        return scope.async {
            try {
                // If the container has no ChannelService, a DefinitionException resets the flag
                // and is rethrown, so the outer `await()` throws instead of returning a failure
                // Result.
                val channelService = lazy {
                    ServiceContainer.container.definitions.get(ChannelService::class.java)
                        ?: throw DefinitionException("can not resolve class: ${ChannelService::class.java.name}")
                }.value
                // An empty digest is sent as an empty byte array; any other digest is decoded from
                // hex.
                val addressDigest = AgentAddress(agent.channelName, agent.pkg).computeAddressDigest()
                channelService.acquireConnection(
                    ConnectRequest(
                        connectorOptions.address,
                        agentAddress = if (addressDigest.isEmpty()) ByteArray(0) else CommonUtils.hexStringToBytes(addressDigest),
                        transportType = connectorOptions.transportType
                    )
                ) {
                    // The flag is cleared before the deferred completes, so a new request can
                    // start while this caller is still resuming.
                    connecting.compareAndSet(true, false)
                    it.exceptionOrNull()?.let { ex ->
                        deferred.complete(Result.failure(ex))
                    }
                    it.getOrNull()?.apply {
                        deferred.complete(Result.success(CompatScpBluetoothSocketConnection(this)))
                    }
                }
            } catch (e: Throwable) {
                connecting.set(false)
                throw e
            }
            // Suspends until the callback above completes the deferred, with either the failure or
            // the wrapped socket.
            deferred.await()
        }.await().onSuccess {
            connection = it
        }
    }

    companion object {
        private const val TAG = "InsecureSppConnector"
    }
}
