/*
 * Turns device connection outcomes into serialized ConnectionEvent messages built by the server.
 * It pushes them to the callback under the method name requestGlobalDeviceConnection. Success and
 * failure events carry the SealedResult from the connection attempt.
 */
package app.connection.server

import server.DeviceConnectionServerImpl
import app.connection4.DeviceConnectCallback
import com.oplus.peldato.connectionservice.DisplayDevice
import com.oplus.pantaconnect.sdk.SealedResult
import connection.ConnectionEvent

/**
 * When callback is null, every event is dropped silently, and its Boolean return value is never
 * read here.
 */
class DeviceConnectionCallback(
    val callback: ((String, ByteArray) -> Boolean)?,
    val server: DeviceConnectionServerImpl
) : DeviceConnectCallback {
    override fun onSuccess(device: DisplayDevice, result: SealedResult) {
        callback?.invoke(
            "requestGlobalDeviceConnection",
            DeviceConnectionServerImpl.buildConnectionEvent(
                server,
                ConnectionEvent.EventType.CONNECTION_SUCCESS,
                device,
                result
            ).toByteArray()
        )
    }

    override fun onFailure(device: DisplayDevice, result: SealedResult) {
        callback?.invoke(
            "requestGlobalDeviceConnection",
            DeviceConnectionServerImpl.buildConnectionEvent(server, ConnectionEvent.EventType.CONNECTION_FAIL, device, result)
                .toByteArray()
        )
    }

    /**
     * Cancellation is sent as a CONNECTION_INIT event with a null result, because onCancel
     * receives no SealedResult to pass on.
     */
    override fun onCancel(device: DisplayDevice) {
        callback?.invoke(
            "requestGlobalDeviceConnection",
            DeviceConnectionServerImpl.buildConnectionEvent(server, ConnectionEvent.EventType.CONNECTION_INIT, device, null)
                .toByteArray()
        )
    }
}
