/*
 * Receives notice when a display device becomes connected or disconnected.
 */
package app.connection4

import com.oplus.peldato.connectionservice.DisplayDevice

public interface DeviceStateListener {
    public fun onConnected(device: DisplayDevice)

    public fun onDisconnected(device: DisplayDevice)
}
