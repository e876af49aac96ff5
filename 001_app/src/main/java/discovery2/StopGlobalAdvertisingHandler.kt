/*
 * Stops global advertising by passing an optional pid and a QR-stop flag to the shared discovery
 * server and returning its serialized result.
 */
package discovery2

import android.os.Bundle
import app.dispatch.RequestHandler
import encoding.DiscoveryLog

class StopGlobalAdvertisingHandler : RequestHandler {
    override val method: String = "stopGlobalDeviceAdvertising"

    override suspend fun handleRequest(params: String, requestData: ByteArray?): ByteArray {
        // The payload bytes are decoded as UTF-8 text into the pid; a null payload gives a null
        // pid.
        val pid = requestData?.let { String(it) }
        DiscoveryLog.logVerboseTagged(
            "DiscoveryRequestServerImpl",
            "-- service dispatcher -- stopGlobalDeviceAdvertising, isQrCodeStop=${params.toBoolean()}, pid=${pid}"
        )
        // params.toBoolean() is true only for "true", ignoring case, so any other params value
        // requests a non-QR stop.
        return DiscoveryServerHolder.server.stopAdvertising(
            pid,
            params.toBoolean()
        ).toByteArray()
    }

    override suspend fun handleRequestWithBundle(
        params: String,
        requestData: ByteArray?,
        bundle: Bundle?
    ): ByteArray {
        return ByteArray(0)
    }

}
