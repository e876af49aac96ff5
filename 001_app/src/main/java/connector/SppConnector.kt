/*
 * Provides Bluetooth RFCOMM links on the fixed service UUID SPP_UUID, as a server that accepts one
 * socket and as a client that connects to a given address. On the server side, acceptConnection
 * starts listening through sendMessage on first use, then wraps the accepted socket. On the client
 * side, openConnection bonds first when the device is not bonded, then connects. Bonding suspends
 * until a ConnectionStateCallback registered with bluetoothHelper resumes it. Several fields are
 * shared across calls: serverSocket and serverStarted hold the listening state, pendingBond holds
 * the latest bond listener, and activeConnection holds the last connection, which isReachable
 * tears down.
 */
package connector

import app.header.ServiceSmartNetworking
import app.logging2.ConnectionLog
import app.pad.P2pConnectFailedException
import bluetooth2.BluetoothSocketConnection
import bluetooth3.BluetoothSocket2
import bluetooth3.ConnectionType
import bluetooth3.ProfileConnectionListener
import bluetooth3.SocketWrapper
import connection.connector.ConnectionMesh
import connection.connector.Connector2
import connection.connector.ConnectorOptions
import kotlinx.coroutines.suspendCancellableCoroutine
import pair2.DeviceRole
import java.io.IOException
import java.util.UUID
import errors.ClientOpenException
import errors.CreateLinkException
import errors.ServerAcceptException

private const val TAG = "SppConnector"
/**
 * Used both for the server listen and for the client socket, so the two ends meet only when they
 * use the same value.
 */
private const val SPP_UUID = "a49eaa15-cb06-495c-9f4f-bb80a90cdf00"

internal class SppConnector : BluetoothConnector() {

    /**
     * Listening socket created by sendMessage and read by acceptConnection; it is closed by the
     * accepted connection's close callback, by isReachable for a provider, or when a listen
     * throws.
     */
    private var serverSocket: BluetoothSocket2? = null

    /**
     * Volatile because it is written from suspending calls and from the accepted connection's
     * close callback, and each must see the other's writes.
     */
    @Volatile private var serverStarted = false

    /**
     * Last bond-state listener registered by createLinkConnection or createServerLinkConnection;
     * isReachable removes it from bluetoothHelper and clears it.
     */
    private var pendingBond: ProfileConnectionListener? = null
    /**
     * Last connection returned by acceptConnection or openConnection; isReachable closes it.
     */
    private var activeConnection: BluetoothSocketConnection? = null

    override suspend fun acceptConnection(options: ConnectorOptions?): Result<Connector2> {
        checkPrerequisites(false)
            .onFailure { e -> return Result.failure(e) }

        // If the server is not listening yet, sendMessage creates the listening socket, and any
        // failure it reports is returned unchanged.
        if (!serverStarted) {
            ConnectionLog.logConnectionInfoWithTag(TAG, "server not init, start server.")
            sendMessage(ServiceSmartNetworking())
                .onFailure { e -> return Result.failure(e) }
        }

        // sendMessage sets the flag before it tries to listen and clears it again if the listen
        // fails. A missing socket still ends here.
        val socket = serverSocket
            ?: return Result.failure(
                ServerAcceptException("SPP server accept failure, serverSocket is null.", 3)
            )
        // Declared outside the try so that the catch can close a socket that was opened before an
        // IOException.
        var openedSocket: SocketWrapper? = null

        return try {
            val socketWrapper = socket.openSocket()
            openedSocket = socketWrapper

            if (socketWrapper.socket.isConnected) {
                // The close callback resets serverStarted and closes the listening socket, so the
                // next acceptConnection listens again instead of reusing it.
                val conn = BluetoothSocketConnection(socketWrapper) {
                    ConnectionLog.logConnectionWarningWithTag(TAG, "close server socket.")
                    serverStarted = false
                    try {
                        serverSocket?.close()
                    } catch (e: IOException) {
                        ConnectionLog.logConnectionErrorWithTag(
                            TAG,
                            "close server socket error, ex= $e"
                        )
                    }
                }
                activeConnection = conn
                Result.success(conn)
            } else {
                Result.failure(
                    ServerAcceptException(
                        "SPP server accept failure, " +
                            "socket is null or socket.isConnected=false.",
                        3
                    )
                )
            }
        } catch (_: IOException) {
            // Only the accepted socket is closed here; the listening socket stays open and
            // serverStarted stays true.
            openedSocket?.close()
            Result.failure(
                ServerAcceptException("SPP server accept failure, throw IOException.", 3)
            )
        }
    }

    /**
     * The message is not used; the call only starts an RFCOMM listen on SPP_UUID and reports
     * success(true) once the listening socket exists.
     */
    override suspend fun sendMessage(message: ServiceSmartNetworking): Result<Boolean> {
        checkPrerequisites(false)
            .onFailure { e -> return Result.failure(e) }

        // This is set before the listen attempt and cleared again if the attempt fails.
        serverStarted = true
        return try {
            serverSocket = bluetoothAdapter.listenUsingRfcomm(UUID.fromString(SPP_UUID))

            if (serverSocket != null) {
                Result.success(true)
            } else {
                serverStarted = false
                Result.failure(
                    P2pConnectFailedException("start bt server failure, server socket is null.", 5)
                )
            }
        } catch (_: IOException) {
            serverStarted = false
            // If listenUsingRfcomm throws, the assignment never happens, so any earlier socket
            // still in serverSocket is closed here.
            serverSocket?.close()
            Result.failure(
                P2pConnectFailedException("start bt server failure, throw IOException.", 5)
            )
        }
    }

    /**
     * Releases resources instead of probing the address: it drops the pending bond listener,
     * closes the active connection and, for a provider, the listening socket. It returns true in
     * every case.
     */
    override suspend fun isReachable(address: String, role: DeviceRole): Boolean {
        pendingBond?.let {
            bluetoothHelper.removeListener(it)
            pendingBond = null
        }
        activeConnection?.close()

        // Only a provider that is listening closes the server socket; clearing the flag first
        // makes the next acceptConnection listen again.
        if (role == DeviceRole.PROVIDER && serverStarted) {
            serverStarted = false
            try {
                serverSocket?.close()
            } catch (e: IOException) {
                ConnectionLog.logConnectionErrorWithTag(
                    TAG,
                    "close server socket error, ex= $e"
                )
            }
        }
        return true
    }

    override suspend fun openConnection(options: ConnectorOptions): Result<Connector2> {
        // Bonding goes through createLinkConnection, which also runs the prerequisite check; an
        // already bonded device skips both.
        if (!bluetoothHelper.isBonded(options.address)) {
            ConnectionLog.logConnectionInfoWithTag(
                TAG,
                "remote device is not bond, start bonding."
            )
            createLinkConnection(options)
                .onFailure { e -> return Result.failure(e) }
        }

        var mSocket: SocketWrapper? = null
        return try {
            val mDevice = bluetoothAdapter.getRemoteDevice(options.address)
            // When getRemoteDevice returns null, mSocket stays null, connect is skipped and the
            // failure branch is taken.
            if (mDevice != null) {
                mSocket = mDevice.createRfcommSocket(UUID.fromString(SPP_UUID))
            }
            mSocket?.connect()

            if (mSocket != null && mSocket.socket.isConnected) {
                val conn = BluetoothSocketConnection(mSocket)
                activeConnection = conn
                Result.success(conn)
            } else {
                Result.failure(
                    ClientOpenException(
                        "SPP client open connection failure," +
                            "socket is null or socket.isConnected=false.",
                        4
                    )
                )
            }
        } catch (_: IOException) {
            mSocket?.close()
            Result.failure(
                ClientOpenException(
                    "SPP client open connection failure, throw IOException.",
                    4
                )
            )
        }
    }

    /**
     * Cancels any existing bond, starts createBond2 with the requested transport, then suspends
     * until the CONNECTION_BOND callback for this address delivers its result.
     */
    override suspend fun createLinkConnection(options: ConnectorOptions): Result<ConnectionMesh> {
        checkPrerequisites(false)
            .onFailure { e -> return Result.failure(e) }

        val device = bluetoothAdapter.getRemoteDevice(options.address)
        // Safe call, so cancelBond runs only when the device exists; the null case is reported
        // just below.
        device?.cancelBond()
        ConnectionLog.logConnectionWarningWithTag(TAG, "createBond.")

        if (device == null) {
            return Result.failure(
                CreateLinkException("SPP create link failure, getRemoteDevice is null.", 3)
            )
        }
        if (!device.createBond2(options.transportType)) {
            return Result.failure(
                CreateLinkException("SPP create link failure, createBond error.", 3)
            )
        }

        // The listener resumes only while the continuation is active, so callbacks after
        // cancellation or a second state change are ignored.
        return suspendCancellableCoroutine<Result<ConnectionMesh>> { cont ->
            val callback = BluetoothConnector.ConnectionStateCallback(
                connectionType = ConnectionType.CONNECTION_BOND,
                deviceAddress = options.address,
                listener = { result ->
                    ConnectionLog.logConnectionWarning(
                        "on state changed($result), active(${cont.isActive})"
                    )
                    if (cont.isActive) cont.resume(result, null)
                }
            )
            pendingBond = callback
            bluetoothHelper.addListener(callback)
            // On cancellation the listener stored in pendingBond is removed from bluetoothHelper.
            cont.invokeOnCancellation { pendingBond?.let(bluetoothHelper::removeListener) }
        }
    }

    /**
     * Waits for the same bond-state result as createLinkConnection but starts no bond itself, for
     * a side where the remote device initiates bonding.
     */
    suspend fun createServerLinkConnection(options: ConnectorOptions): Result<ConnectionMesh> {
        checkPrerequisites(false)
            .onFailure { e -> return Result.failure(e) }

        return suspendCancellableCoroutine<Result<ConnectionMesh>> { cont ->
            val callback = BluetoothConnector.ConnectionStateCallback(
                connectionType = ConnectionType.CONNECTION_BOND,
                deviceAddress = options.address,
                listener = { result ->
                    if (cont.isActive) cont.resume(result, null)
                }
            )
            pendingBond = callback
            bluetoothHelper.addListener(callback)
            cont.invokeOnCancellation { pendingBond?.let(bluetoothHelper::removeListener) }
        }
    }
}
