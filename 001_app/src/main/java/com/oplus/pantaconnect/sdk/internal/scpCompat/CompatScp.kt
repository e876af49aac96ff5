/*
 * Exposes one shared facade that forwards SDK compatibility calls to a single
 * CompatScpConnectionClientsImpl. Most methods wrap the client call in
 * CompletableFuture.supplyAsync and block that pool thread with get() until the client's own
 * future finishes, so callers receive one future. The identity getters and notifyAgentConnected
 * instead run synchronously on the caller's thread. The raw and compat connection requests bridge
 * the client's SealedResult futures into new futures and parse the result bytes into connection
 * objects. Nullable parameters are asserted non-null inside the async work, except in
 * notifyAgentConnected, so a null fails the returned future rather than the call itself.
 */
package com.oplus.pantaconnect.sdk.internal.scpCompat

import com.oplus.pantaconnect.agents.InternalConnectAccessoryResult
import com.oplus.pantaconnect.agents.InternalRawConnection
import com.oplus.pantaconnect.agents.Role
import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.pantaconnect.sdk.Wakeup
import com.oplus.pantaconnect.sdk.connection.ConnectionType
import com.oplus.pantaconnect.sdk.internal.exception.InternalSdkException
import com.oplus.pantaconnect.sdk.logger.SdkLogger
import connection.ConnectionInfo2 as CompatScpConnectionInfo
import java.util.concurrent.CompletableFuture

/**
 * The private constructor plus the companion instance make every create() call share the same
 * logger and client.
 */
class CompatScp private constructor() {
    private val logger = SdkLogger.getDefault("CompatScp")
    private val compatScpConnectionClientsImpl = CompatScpConnectionClientsImpl()

    companion object {
        // Built eagerly when the companion initialises, so the client exists before the first
        // call.
        private val instance: CompatScp = CompatScp()

        @JvmStatic
        fun create(): CompatScp {
            return instance
        }
    }

    /**
     * 注册compatScp processor。
     *
     * @param agentAddress Agent地址。
     * @param wakeup 唤醒提供者。
     * @param compatScpProcessor 监听器。
     * @return Future：Int
     */
    fun registerCompatScpProcessor(
        agentAddress: SystemAgentAddress,
        wakeup: Wakeup?,
        compatScpProcessor: CompatScpProcessor
    ): CompletableFuture<Int> {
        return CompletableFuture.supplyAsync {
            logger.debug("registerCompatScpProcessor agent address: $agentAddress")
            // Converted once and captured, so every connection the callback reports carries the
            // same local address.
            val address = agentAddress.toBytes()
            // A null wakeup throws here, inside supplyAsync, so the returned future completes
            // exceptionally. The lambda runs once per incoming connection the client reports, long
            // after this registration future has finished.
            compatScpConnectionClientsImpl.registerCompatScpProcessor(address, wakeup!!) {
                logger.debug("receive process compatScpRemoteConnection")
                compatScpProcessor.process(
                    CompatScpRemoteConnection(
                        it.address,
                        address,
                        it.connectionId
                    )
                )
            }.get()
        }
    }

    fun acceptRawConnection(rawConnectionOptions: RawConnectionOptions?): CompletableFuture<RemoteRawConnection> {
        return CompletableFuture.supplyAsync {
            logger.debug("acceptRawConnection - options:$rawConnectionOptions")
            val future = compatScpConnectionClientsImpl.registerRawConnectionListener(rawConnectionOptions!!)
            // Bridge future that receives either the parsed connection or the failure from the
            // callback chain below.
            val completableFuture = CompletableFuture<RemoteRawConnection>()
            // Parse the raw result into a connection and forward failures to the caller's future
            future.thenAcceptAsync { result: SealedResult ->
                val connection = InternalRawConnection.parseFrom(result.data)
                // The connection type is fixed to SPP whatever the options request.
                completableFuture.complete(
                    RemoteRawConnection(connection.deviceAddress, ConnectionType.SPP, connection.connectionId)
                )
            }.exceptionally {
                // Catches failures of both the client's future and of parsing, so the get() below
                // never waits forever on a failed request.
                completableFuture.completeExceptionally(it)
                null
            }
            // A failure rethrown here as ExecutionException makes the outer supplyAsync future
            // complete exceptionally.
            completableFuture.get()
        }

    }

    fun getLocalProtocolDeviceId(): ByteArray {
        logger.debug("call getLocalProtocolDeviceId")
        // Runs synchronously on the caller's thread.
        return compatScpConnectionClientsImpl.getLocalProtocolDeviceId()
    }

    fun getAccountHash(): ByteArray {
        logger.debug("call getAccountHash")
        return compatScpConnectionClientsImpl.getAccountHash()
    }

    fun getAccountUserName(): String? {
        logger.debug("call getAccountUserName")
        return compatScpConnectionClientsImpl.getAccountUserName()
    }

    fun checkAccessoryAvailable(connectAccessoryParams: CompatConnectAccessoryParams?): CompletableFuture<Boolean> {
        return CompletableFuture.supplyAsync {
            logger.debug("call getAvailableAccessory")
            compatScpConnectionClientsImpl.checkAccessoryAvailable(connectAccessoryParams!!.toConnectAccessoryParam()).get()
        }
    }

    fun connectAccessory(
        agent: SystemAgentAddress?, connectParams: CompatConnectAccessoryParams?
    ): CompletableFuture<InternalConnectAccessoryResult> {
        return CompletableFuture.supplyAsync {
            logger.debug("connectAccessory - agent address:$agent, connectParams:$connectParams")

            // A null agent and a null result from buildAgentClient both lead to the same
            // exception. The Seeker role is used here, while acceptAccessory uses Provider.
            val internalAgentClient = agent?.buildAgentClient(Role.Seeker)
            if (internalAgentClient == null) {
                logger.error("build agent error: invalid agent information")
                throw InternalSdkException(
                    message = "build agent error: invalid agent information"
                )
            }

            val internalConnectAccessoryParams = connectParams!!.toConnectAccessoryParam(
                internalAgentClient
            )
            compatScpConnectionClientsImpl.connectAccessory(internalConnectAccessoryParams).get()
        }
    }

    fun acceptAccessory(
        fastParams: SystemAgentAddress, connectParams: CompatConnectAccessoryParams?
    ): CompletableFuture<InternalConnectAccessoryResult> {
        return CompletableFuture.supplyAsync {
            logger.debug("acceptAccessory - agent address:$fastParams, connectParams:$connectParams")
            // Unlike connectAccessory, the address is not nullable, so only a null from
            // buildAgentClient reaches the error branch.
            val internalAgentClient = fastParams.buildAgentClient(Role.Provider)
            if (internalAgentClient == null) {
                logger.error("build agent error: invalid agent information")
                throw InternalSdkException(
                    message = "build agent error: invalid agent information"
                )
            }
            compatScpConnectionClientsImpl.acceptAccessory(
                connectParams!!.toConnectAccessoryParam(internalAgentClient)
            ).get()
        }
    }

    fun notifyAgentConnected(agent: Agent?): Boolean {
        logger.debug("notifyAgentConnected agent: $agent")
        // A null agent throws directly to the caller, because no future wraps this call.
        return compatScpConnectionClientsImpl.notifyAgentConnected(agent!!)
    }

    fun requestRawConnection(options: RawConnectionOptions?): CompletableFuture<RemoteRawConnection> {
        // Logged on the caller's thread before the async work starts.
        logger.debug("requestRawConnection - options:$options")
        return CompletableFuture.supplyAsync<RemoteRawConnection> {
            val future = compatScpConnectionClientsImpl.requestRawConnection(options!!)
            val completableFuture = CompletableFuture<RemoteRawConnection>()
            future.thenAcceptAsync { result: SealedResult ->
                val connection = InternalRawConnection.parseFrom(result.data)
                completableFuture.complete(
                    RemoteRawConnection(connection.deviceAddress, ConnectionType.SPP, connection.connectionId)
                )
            }.exceptionally {
                completableFuture.completeExceptionally(it)
                null
            }
            completableFuture.get()
        }
    }

    fun requestCompatScpConnect(
        fastParams: SystemAgentAddress, options: CompatScpConnectOptions?
    ): CompletableFuture<CompatScpRemoteConnection?> {
        logger.debug("requestCompatScpConnect agent address: $fastParams")
        return CompletableFuture.supplyAsync {
            // A null options value fails the returned future. The address bytes are computed again
            // below for the local side of the result.
            val future = compatScpConnectionClientsImpl.requestCompatScpConnect(fastParams.toBytes(), options!!)
            // Typed non-null even though the method's future allows null, so a successful result
            // always holds a connection.
            val completableFuture = CompletableFuture<CompatScpRemoteConnection>()
            future.thenAcceptAsync { result: SealedResult ->
                val connectionInfo = CompatScpConnectionInfo.parseFrom(result.data)
                completableFuture.complete(
                    CompatScpRemoteConnection(
                        connectionInfo.address,
                        fastParams.toBytes(),
                        connectionInfo.connectionId
                    )
                )
            }.exceptionally {
                completableFuture.completeExceptionally(it)
                null
            }
            completableFuture.get()
        }
    }

    fun savePairDevice(pairDeviceInfo: SharePairDeviceInfo?): CompletableFuture<Boolean> {
        return CompletableFuture.supplyAsync<Boolean> {
            logger.debug("call savePairDevice")
            compatScpConnectionClientsImpl.savePairDevice(pairDeviceInfo!!.toPairDeviceInfo()).get()
        }
    }

    /**
     * Each read of this property starts a new asynchronous query; the result is not cached.
     */
    val connectedP2pDeviceIdList: CompletableFuture<List<String>>
        get() {
            return CompletableFuture.supplyAsync<List<String>> {
                logger.debug("call getConnectedP2pDeviceIdList")
                compatScpConnectionClientsImpl.getConnectedP2pDeviceList().get()
            }
        }

    fun getP2pConnectStatus(deviceId: String): CompletableFuture<Boolean> {
        return CompletableFuture.supplyAsync {
            logger.debug("call getP2pConnectStatus")
            // The device id is passed unchanged; any validation is left to the client.
            compatScpConnectionClientsImpl.getP2pConnectStatus(deviceId).get()
        }
    }
}
