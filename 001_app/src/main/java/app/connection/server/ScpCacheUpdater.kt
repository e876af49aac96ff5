/*
 * Callable that records an integer under the device's dvd key in the server's transactionIds and
 * logs each write. One instance is bound to a single device, so its key is fixed at construction.
 */
package app.connection.server

import server.DeviceConnectionServerImpl
import app.logging2.ConnectionLog
import com.oplus.peldato.connectionservice.DisplayDevice

class ScpCacheUpdater(
    private val device: DisplayDevice,
    private val server: DeviceConnectionServerImpl
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        ConnectionLog.i("DeviceConnectionServerImpl", "add scp cache[key[${device.dvd}], value[$value]]")
        server.transactionIds[device.dvd] = value
    }
}
