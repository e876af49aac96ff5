/*
 * Turns device connection outcomes into ConnectionEvent messages. Each callback asks the server to
 * build a result from an event type, the device and the SealedResult, serializes it, and passes it
 * to the optional callback under the method name startGlobalDeviceAdvertising. A null callback
 * turns every notification into a no-op, and the Boolean the callback returns is ignored.
 */
package discovery2

import app.connection4.DeviceConnectCallback
import com.oplus.peldato.connectionservice.DisplayDevice
import com.oplus.pantaconnect.sdk.SealedResult
import connection.ConnectionEvent

class ConnectionStateCallback(
    private val callback: ((String, ByteArray) -> Boolean)?,
    private val server: DiscoveryRequestServerImpl,
) : DeviceConnectCallback {
    /**
     * Success and both failure variants differ only in event type and in whether a device is
     * attached.
     */
    override fun onSuccess(value: DisplayDevice, sealedResult: SealedResult) {
        callback?.invoke(
            "startGlobalDeviceAdvertising",
            server.buildDeviceResult(
                ConnectionEvent.EventType.CONNECTION_SUCCESS,
                value,
                sealedResult
            ).toByteArray()
        )
    }

    override fun onFailure(value: DisplayDevice, sealedResult: SealedResult) {
        callback?.invoke(
            "startGlobalDeviceAdvertising",
            server.buildDeviceResult(
                ConnectionEvent.EventType.CONNECTION_FAIL,
                value,
                sealedResult
            )
                .toByteArray()
        )
    }

    /** A failure that left no device behind is reported without one. */
    fun onFailure(sealedResult: SealedResult) {
        callback?.invoke(
            "startGlobalDeviceAdvertising",
            server.buildDeviceResult(ConnectionEvent.EventType.CONNECTION_FAIL, null, sealedResult).toByteArray()
        )
    }

    /**
     * A cancel is sent as CONNECTION_INIT with a null SealedResult rather than as a failure.
     */
    override fun onCancel(device: DisplayDevice) {
        callback?.invoke(
            "startGlobalDeviceAdvertising",
            server.buildDeviceResult(
                ConnectionEvent.EventType.CONNECTION_INIT,
                device,
                null
            ).toByteArray()
        )
    }
}
