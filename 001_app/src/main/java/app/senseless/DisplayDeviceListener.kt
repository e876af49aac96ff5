/*
 * Callback that receives a display device with its new connection level.
 */
package app.senseless

import com.oplus.peldato.connectionservice.DisplayDevice

interface DisplayDeviceListener {
    fun onDeviceChanged(device: DisplayDevice, connectionLevel: Int)
}
