/*
 * Runs a single TCP probe server that shows whether a peer can reach this device directly over the
 * LAN. acceptProbe opens a ServerSocket on a fixed port and launches an accept loop on a
 * Default-dispatcher scope. The first accepted socket with a peer address completes
 * remoteProbeResult and is closed at once. For WLAN_TCP connectors, waitProbeConnect waits up to
 * 2000 ms for that result and returns false on timeout so the caller can try another route.
 * closeProbe closes the server and clears the probing flag, which ends the loop.
 */
package com.oplus.peldato.connector.fusion.cloud

import connection.ConnectionException
import connection.connector.Connector2 as Connector
import connection.connector.ConnectorType
import app.di3.ServiceContainer
import coroutine.ext.resumeSafely
import di.definition.DefinitionException
import discovery.usecase.ExtensionDiscovery
import encoding.ParsingUtils
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import logging.LogUtil as LogUtils
import app.logging2.TaggedLogger
import pair2.DeviceRole
import bluetooth2.TcpSocketConnection
import app.proto.PantaUtils
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.atomic.AtomicBoolean

class CloudProbe {
    private val scope = CoroutineScope(Dispatchers.Default)
    private val logger = TaggedLogger("CloudProbeTrack", "CloudProbeConnection")
    private var serverSocket: ServerSocket? = null
    /**
     * True while a probe server should be accepting; acceptProbe's compareAndSet stops a second
     * server from opening, and the accept loop rechecks it on every iteration.
     */
    private val probing = AtomicBoolean(false)

    private val extensionDiscovery by lazy {
        ServiceContainer.instance.context.registry.resolve(ExtensionDiscovery::class.java)
            ?: throw DefinitionException("can not resolve class: " + ExtensionDiscovery::class.java.name)
    }

    /**
     * Server 已经 accept 了一个 socket
     */
    private var remoteProbeResult: CompletableDeferred<Result<Unit>> = CompletableDeferred()

    /**
     * 关闭探测 server 并停止接收连接
     */
    fun closeProbe() {
        logger.debug("closeProbe,role: ${DeviceRole.SEEKER}")
        serverSocket?.let { PantaUtils.closeServerSocket(it) }
        serverSocket = null
        probing.compareAndSet(true, false)
    }

    /**
     * Any throwable, including the exception a closed ServerSocket raises from a pending accept(),
     * makes this return instead of looping.
     */
    private suspend fun acceptConnection(server: ServerSocket) {
        while (probing.get()) {
            try {
                // Blocking accept bridged into the coroutine
                val socket = suspendCancellableCoroutine<Socket> { continuation ->
                    try {
                        // accept() blocks a Default-dispatcher thread until a peer connects;
                        // failures resume the continuation exceptionally and reach the outer
                        // catch.
                        continuation.resumeSafely(server.accept())
                    } catch (exception: Exception) {
                        if (continuation.context.isActive) {
                            continuation.resumeWith(Result.failure(exception))
                        }
                    } catch (error: Error) {
                        if (continuation.context.isActive) {
                            continuation.resumeWith(Result.failure(error))
                        }
                    }
                }
                // A socket without a peer address gives an empty string; such a connection is
                // closed and skipped without counting as a probe.
                val address = socket.inetAddress?.hostAddress ?: ""
                logger.info("Cloud Probe connected, ${ParsingUtils.maskLeadingHalf(address)}")
                if (address.isEmpty()) {
                    logger.error("Cloud Probe have no address.", null)
                    PantaUtils.closeSocket(socket)
                    continue
                }
                // complete is a no-op once the deferred is done, so only the first valid
                // connection counts; later sockets are just closed until probing turns false.
                remoteProbeResult.complete(Result.success(Unit))
                PantaUtils.closeSocket(socket)
            } catch (throwable: Throwable) {
                logger.error("acceptConnection exception, message=${throwable.message}", null)
                return
            }
        }
    }

    /**
     * Create probe server that the Client will connect to.
     */
    fun acceptProbe() {
        try {
            if (probing.compareAndSet(false, true)) {
                // A fresh deferred per session keeps a success from an earlier session from
                // satisfying a later wait.
                remoteProbeResult = CompletableDeferred()
                // If binding fails, for example because the port is in use, the catch runs
                // closeProbe, which resets probing so a later call can retry.
                val server = ServerSocket(10153)
                scope.launch {
                    acceptConnection(server)
                }
                serverSocket = server
            } else {
                logger.warn("ProbeServer is already opening.", null)
            }
        } catch (throwable: Throwable) {
            logger.error("acceptProbe exception, message=${throwable.message}", null)
            closeProbe()
        }
    }

    /**
     * 等待对端设备连接, 如果对端超时未连接则返回 false
     */
    suspend fun waitProbeConnect(connector: Connector?): Boolean {
        // A null connector, or one that is not a TcpSocketConnection, yields a null type and
        // returns true without probing.
        val connectorType = (connector as? TcpSocketConnection)?.connectionType
        logger.debug("start waitProbeConnect")
        if (connectorType != ConnectorType.WLAN_TCP) {
            logger.debug("no need to probe, connectorType not support. connectorType=${connectorType},")
            return true
        }
        try {
            // 使用 WLAN_TCP 连接的时候, 接收探测, 否则不需要接收探测
            logger.debug("lan socket connected, now waiting remote probe.")
            // The deferred is captured once, so a concurrent acceptProbe that swaps in a new one
            // does not change what is awaited.
            val probeResult = remoteProbeResult
            try {
                withTimeout(2000L) {
                    probeResult.await()
                }
            } catch (te: TimeoutCancellationException) {
                LogUtils.warn("PTC.CONN.PairContract", "timeout: wait to get. $te")
                // The timeout is rethrown as ConnectionException and caught just below, which
                // turns it into a false result.
                throw ConnectionException(1010, "waitToGet exception: $te")
            }
        } catch (throwable: ConnectionException) {
            // 此时的当前探测报错, 代表当前网络并不能实现直连
            logger.error("lan probe fail, retry other connect.", null)
            return false
        }
        return true
    }

    companion object {
        /**
         * Synchronized lazy singleton; callers reach it through instance.value.
         */
        val instance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CloudProbe()
        }

        /** Runs the probe's accept loop on the given server socket (the form app/cloud2's continuations call). */
        suspend fun acceptConnection(probe: CloudProbe, server: ServerSocket) = probe.acceptConnection(server)
    }
}
