package connector

import bluetooth3.ProfileConnectionListener
import connection.connector.ConnectionMesh
import kotlinx.coroutines.CancellableContinuation

abstract class BluetoothConnectionSession : BluetoothConnector() {

    var listener: ProfileConnectionListener? = null

    /**
     * Resumes only while the continuation is active, so a result arriving after cancellation or
     * completion is dropped.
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
     * On error or cancellation, the session listener is unregistered from bluetoothHelper. Does
     * nothing when listener is null.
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
