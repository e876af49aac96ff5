/*
 * Handles the A2DP profile proxy callback for one connection attempt. It checks the proxy type and
 * then either reports an existing connection or starts a new one. It resumes the waiting coroutine
 * with a ConnectionState and then releases the proxy. BluetoothConnectionSession suspends on that
 * state and, unless the state is FAILED, keeps waiting for session.listener to report the link.
 */
package connector

import android.os.Build
import androidx.annotation.RequiresApi
import app.logging2.logConnectionInfo
import app.logging2.logConnectionWarning
import bluetooth3.BluetoothConstants
import bluetooth3.BluetoothConnectionCallback
import bluetooth3.BluetoothDevice2
import bluetooth3.GattCallbacks
import kotlinx.coroutines.CancellableContinuation

class A2dpConnector(
    private val continuation: CancellableContinuation<BluetoothConnectionSession.ConnectionState>,
    private val session: BluetoothConnectionSession,
    private val device: BluetoothDevice2
) : GattCallbacks.GattListener {

    /**
     * Holds the proxy until onConnected releases it, so onDisconnected can still release a proxy
     * that has not been released yet.
     */
    private var a2dpProxy: GattCallbacks? = null

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun onConnected(serviceProxy: GattCallbacks) {
        a2dpProxy = serviceProxy
        val profile = serviceProxy as? BluetoothConnectionCallback ?: run {
            logConnectionWarning("A2dpConnector", "get A2DP Profile proxy is not BluetoothA2dp")
            // The isActive check avoids resuming a continuation that was cancelled or has already
            // been resumed.
            if (continuation.isActive) {
                continuation.resume(BluetoothConnectionSession.ConnectionState.FAILED, null)
            }
            session.bluetoothAdapter.disconnectProfile(serviceProxy)
            a2dpProxy = null
            return
        }

        // A true result is treated as an existing connection: the session listener is told
        // directly, which completes the link without waiting for a profile event.
        if (profile.onDeviceDisconnected(session.bluetoothAdapter, device)) {
            logConnectionInfo("A2dpConnector", "A2dp already connected")
            session.listener?.onProfileConnected(
                lazy(BluetoothConstants.Factory.BuilderProvider).value.buildBluetoothConstants().a2dp, device
            )
            if (continuation.isActive) {
                continuation.resume(BluetoothConnectionSession.ConnectionState.CONNECTED, null)
            }
        } else {
            logConnectionInfo("A2dpConnector", "connect A2dp")
            // Starts the connection and resumes with CONNECTING; the link result arrives later
            // through session.listener.
            profile.onDeviceConnected(device)
            if (continuation.isActive) {
                continuation.resume(BluetoothConnectionSession.ConnectionState.CONNECTING, null)
            }
        }
        // The proxy is released on both paths, after the notification or the connect request has
        // been issued.
        session.bluetoothAdapter.disconnectProfile(serviceProxy)
        a2dpProxy = null
    }

    override fun onDisconnected() {
        logConnectionInfo("A2dpConnector", "A2dp service disconnected")
        a2dpProxy?.let(session.bluetoothAdapter::disconnectProfile)
    }
}
