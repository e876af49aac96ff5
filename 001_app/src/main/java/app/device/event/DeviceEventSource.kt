/*
 * Starts producing device events and takes the listener that receives them.
 */
package app.device.event

interface DeviceEventSource {
    fun start()

    fun setListener(listener: DeviceEventListener)
}
