/*
 * Builds an A2DP link to a remote device in two stages that overlap. A listener waits for the A2DP
 * profile to report the device as connected, while an A2dpConnector drives the profile proxy and
 * reports a ConnectionState. The listener is registered first and removed if its wait is
 * cancelled. Accepting and opening connections fail with code 202, and isReachable reports false.
 */
package connector

import bluetooth3.ConnectionType
import bluetooth3.ProfileConnectionListener
import connection.connector.ConnectionMesh
import connection.connector.ConnectorException
import connection.connector.ConnectorOptions
import connection.connector.Connector2
import errors.CreateLinkException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import pair2.DeviceRole

class BluetoothConnectionSession : BluetoothConnector() {

    var listener: ProfileConnectionListener? = null

    /**
     * Links a bonded device over A2DP: the listener is registered first, then the A2DP profile
     * proxy is asked to connect (A2dpConnector); a FAILED proxy ends the attempt, otherwise the
     * result is the listener's.
     */
    override suspend fun createLinkConnection(connectorOptions: ConnectorOptions): Result<ConnectionMesh> {
        // Passing false checks only the BLUETOOTH_CONNECT permission, plus adapter state and the
        // PeldaTo toggle; any failure is returned unchanged.
        checkPrerequisites(false).onFailure { e -> return Result.failure(e) }
        val device = bluetoothAdapter.getRemoteDevice(connectorOptions.address)
            ?: return Result.failure(CreateLinkException("A2DP create link failure, getRemoteDevice is null.", 3))
        return coroutineScope {
            // UNDISPATCHED runs this block immediately up to its suspension, so listener is set
            // and registered before the proxy is requested below; A2dpConnector relies on
            // session.listener being set when it reports an existing connection.
            val link = async(start = CoroutineStart.UNDISPATCHED) {
                suspendCancellableCoroutine<Result<ConnectionMesh>> { cont ->
                    val callback = BluetoothConnector.ConnectionStateCallback(
                        ConnectionType.CONNECTION_A2DP, connectorOptions.address, ConnectionResultHandler(cont)
                    )
                    listener = callback
                    bluetoothHelper.addListener(callback)
                    // Cancelling the link, from the FAILED path or from the caller, unregisters
                    // the listener.
                    cont.invokeOnCancellation(ConnectionErrorHandler())
                }
            }
            // Completes with the state that A2dpConnector resumes with, or with FAILED at once
            // when getProfileProxy returns false.
            val state = suspendCancellableCoroutine<ConnectionState> { cont ->
                if (!bluetoothAdapter.getProfileProxy(A2dpConnector(cont, this@BluetoothConnectionSession, device))) {
                    cont.resume(ConnectionState.FAILED, null)
                }
            }
            if (state == ConnectionState.FAILED) {
                link.cancel()
                Result.failure(CreateLinkException("A2DP create link failure, profile connect failed.", 3))
            } else {
                // CONNECTING and CONNECTED both wait here for the listener's result; no timeout is
                // applied, so the wait ends only through the listener or through cancellation.
                link.await()
            }
        }
    }

    override suspend fun acceptConnection(options: ConnectorOptions?): Result<Connector2> =
        Result.failure(ConnectorException(202, "A2DP connector not support accept connection."))

    override suspend fun openConnection(options: ConnectorOptions): Result<Connector2> =
        Result.failure(ConnectorException(202, "A2DP connector not support open connection."))

    override suspend fun isReachable(devId: String, deviceRole: DeviceRole): Boolean = false

    /**
     * Resumes only while the continuation is active, so a late or repeated result is dropped.
     */
    class ConnectionResultHandler(
        private val continuation: CancellableContinuation<Result<ConnectionMesh>>
    ) : Function1<Result<ConnectionMesh>, Unit> {
        override fun invoke(v: Result<ConnectionMesh>) {
            if (this.continuation.isActive) {
                this.continuation.resume(v, null as Function1<Throwable?, Unit>?)
            }
        }
    }

    /**
     * Unregisters whichever listener the session currently holds; the listener field itself keeps
     * its value.
     */
    inner class ConnectionErrorHandler : Function1<Throwable?, Unit> {
        override fun invoke(error: Throwable?) {
            listener?.let(bluetoothHelper::removeListener)
        }
    }

    enum class ConnectionState {
        CONNECTING,
        CONNECTED,
        FAILED
    }
}
