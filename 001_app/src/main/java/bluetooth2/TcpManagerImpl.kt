/*
 * Opens and tracks TCP sockets for both ends of a link. connect and connectSocket dial out and
 * store each TcpSocketConnection in connections. accept and acceptSocket listen on one lazily
 * bound ServerSocket and store accepted sockets in providerConnections. Results come back as a
 * Result wrapping a Connector, with caught exceptions logged and returned as Result.failure rather
 * than thrown. close(role) tears down one side, either the provider side with its server socket or
 * the dialing side with any connects still in flight.
 */
package bluetooth2

import privacy.mask as toSafeString
import privacy.maskIpAddress as maskIP
import privacy.maskIpAddress as maskIpInText
import app.logging2.ConnectionLog
import app.proto.PantaUtils

import connection.connector.ConnectionMesh
import connection.connector.Connector2 as Connector
import connection.connector.ConnectorType
import java.io.IOException
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.UnknownHostException
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import pair2.DeviceRole

class TcpManagerImpl : ConnectionFactory {

    /**
     * Listening socket shared by every accept call; it is bound on first use and reset to null by
     * close(PROVIDER), so the next accept binds again.
     */
    internal var serverSocket: ServerSocket? = null
    /**
     * Outgoing connections keyed by "ip:port"; a second connect to the same endpoint replaces the
     * earlier entry without closing it.
     */
    internal val connections = ConcurrentHashMap<String, TcpSocketConnection>()
    /**
     * Accepted connections keyed by remote host address plus the listening port, so two peers from
     * one host share a key and the later one overwrites the entry.
     */
    internal val providerConnections = ConcurrentHashMap<String, TcpSocketConnection>()
    // Keys of connects in progress; close() clears them so a finished connect is discarded.
    internal val pendingConnects: MutableList<String> = Collections.synchronizedList(mutableListOf<String>())

    companion object {
        private const val TAG = "TcpManager"
        private const val TRAFFIC_CLASS_VALUE = 192

        // Created once on first use; the companion's connections property returns this same
        // object.
        internal val instance: TcpManagerImpl by lazy { TcpManagerImpl() }
        val connections get() = instance
        private fun getConnectTimeout(connectorType: ConnectorType): Int {
            // Timeout in milliseconds for Socket.connect: GATT gets 10000, every other type gets
            // 5000.
            val timeout = when (connectorType) {
                ConnectorType.GATT -> 10000
                else -> 5000
            }
            ConnectionLog.logI(TAG, "tcp socket timeout: $timeout")
            return timeout
        }

        private fun bindServerSocket(port: Int): ServerSocket {
            ConnectionLog.logI(TAG, "bind server with port: $port")
            var socket: ServerSocket? = null
            return try {
                // The socket is kept in a local before binding so the catch can close it if bind
                // fails, for example when the port is already in use.
                ServerSocket().also { socket = it }.apply {
                    bind(InetSocketAddress(port))
                }
            } catch (e: IOException) {
                socket?.let { PantaUtils.closeServerSocket(it) }
                throw IOException("wlan bind socket exp", e)
            }
        }
    }

    override suspend fun connect(localAddr: String?, ip: String, port: Int, connectorType: ConnectorType): Result<Connector> =
        suspendCancellableCoroutine { continuation ->
            val connectKey = "$ip:$port"
            // Held outside the try so each catch can close a socket that was created but never
            // connected.
            var socket: Socket? = null
            try {
                ConnectionLog.logI(TAG, "start socket connect: ${ip.maskIP()}:$port, localAdd:${localAddr.toSafeString()}")
                Socket().also { socket = it }.apply {
                    // Registered before the blocking connect; if close() clears the list
                    // meanwhile, the check after connect finds the key missing.
                    pendingConnects.add(connectKey)
                    if (!localAddr.isNullOrEmpty()) {
                        ConnectionLog.logD(TAG, "bind socket: ${localAddr.toSafeString()}")
                        bind(InetSocketAddress(localAddr, 0))
                    }
                    trafficClass = TRAFFIC_CLASS_VALUE
                    // Blocks the calling thread until connected or until the timeout expires,
                    // since the suspendCancellableCoroutine block runs synchronously.
                    connect(InetSocketAddress(ip, port), getConnectTimeout(connectorType))
                }.let {
                    ConnectionLog.logI(TAG, "success socket connect: ${ip.maskIP()}:$port")
                    // A missing key means close() ran during the connect, so the fresh socket is
                    // closed and the caller gets a failure instead of a live connection.
                    if (!pendingConnects.contains(connectKey)) {
                        PantaUtils.closeSocket(it)
                        continuation.resume(Result.failure<Connector>(InterruptedException("Connect is close before connected.")))
                    } else {
                        TcpSocketConnection(it, connectorType).also { conn ->
                            connections[connectKey] = conn
                        }.let { conn ->
                            continuation.resume(Result.success(conn))
                        }
                    }
                }
            } catch (e: UnknownHostException) {
                // UnknownHostException is caught before IOException, its superclass, only to log a
                // distinct message; the handling is otherwise the same.
                ConnectionLog.logW(TAG, "connect failed because of UnknownHostException, ip: ${ip.toSafeString()}, e:${e.toString().maskIpInText()}")
                socket?.let { PantaUtils.closeSocket(it) }
                continuation.resume(Result.failure<Connector>(e))
            } catch (e: IOException) {
                ConnectionLog.logW(TAG, "connect failed because of ioexception, ip: ${ip.toSafeString()}, e:${e.toString().maskIpInText()}")
                socket?.let { PantaUtils.closeSocket(it) }
                continuation.resume(Result.failure<Connector>(e))
            } catch (e: Exception) {
                ConnectionLog.logW(TAG, "connect failed, ip: ${ip.toSafeString()}, e:${e.toString().maskIpInText()}")
                socket?.let { PantaUtils.closeSocket(it) }
                continuation.resume(Result.failure<Connector>(e))
            } finally {
                // Runs on every path, removing one occurrence of this attempt's key.
                pendingConnects.remove(connectKey)
            }
        }

    /**
     * Binds the server socket on the first call only; later calls reuse it and ignore a different
     * port. If binding fails, serverSocket stays null and the next call tries again.
     */
    internal suspend fun accept(port: Int): Result<Connector> {
        return try {
            if (serverSocket == null) {
                serverSocket = bindServerSocket(port)
                serverSocket
            } else {
                serverSocket
            }.apply {
                ConnectionLog.logI(TAG, "start socket accept: $port")
            }!!.let {
                // accept blocks until a peer connects, so it runs on the IO dispatcher.
                withContext(Dispatchers.IO) {
                    it.accept()
                }
            }.apply {
                trafficClass = TRAFFIC_CLASS_VALUE
            }.let { conn ->
                "${conn.inetAddress?.hostAddress}:$port".also { key ->
                    ConnectionLog.logI(TAG, "after socket accept: $key")
                }.let {
                    // Accepted sockets are always typed WLAN_TCP, whatever link the caller used.
                    Result.success(
                        TcpSocketConnection(conn, ConnectorType.WLAN_TCP).also { conn2 ->
                            providerConnections[it] = conn2
                        }
                    )
                }
            }
        } catch (e: IOException) {
            ConnectionLog.logW(TAG, "accept socket failed: $e")
            Result.failure<Connector>(e)
        } catch (e: Exception) {
            ConnectionLog.logW(TAG, "accept socket failed with unexpect issue: $e")
            Result.failure<Connector>(e)
        }
    }

    suspend fun acceptSocket(mesh: ConnectionMesh): Result<Connector> = mesh.port.let { accept(it) }

    /**
     * Only the map for the given role is emptied, and each stored connection is closed before the
     * map is cleared.
     */
    fun close(role: DeviceRole) {
        ConnectionLog.logI(TAG, "close tcp socket:${role.name}")
        if (role == DeviceRole.PROVIDER) {
            providerConnections.run {
                forEach {
                    it.value.close()
                }
                clear()
            }.apply {
                // The server socket is closed after its accepted connections and set to null so
                // that accept binds afresh.
                serverSocket?.let { PantaUtils.closeServerSocket(it) }
                serverSocket = null
            }
        } else {
            connections.run {
                forEach {
                    it.value.close()
                }
                // Clearing pending keys makes any connect still running discard its socket when it
                // finishes.
                pendingConnects.clear()
                clear()
            }
        }
    }

    suspend fun connectSocket(mesh: ConnectionMesh, connectorType: ConnectorType): Result<Connector> {
        ConnectionLog.logD(TAG, "connectSocket, mesh:$mesh")
        // A null mesh ip is passed on as an empty string; localAddr is not supplied here.
        return connect(ip = mesh.ip ?: "", port = mesh.port, connectorType = connectorType)
    }
}
