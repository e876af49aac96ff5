/*
 * Receives changed display device lists along with an optional integer.
 */
package app.connection4

import com.oplus.peldato.connectionservice.DisplayDevice

interface DevicesCallback {

    fun onDevicesChanged(devices : List<DisplayDevice>, value :Int ?)

}
