/*
 * Callback given the name and device id of a found device.
 */
package app.advertise

interface DeviceFoundListener {
    fun onDeviceFound(name: String, deviceId: String)
}
