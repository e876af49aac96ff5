/*
 * Receives message summaries with raw details, and device-offline notifications.
 */
package app.device.event

interface DeviceEventListener {
    fun onMessage(summary: String, details: ByteArray)

    fun onDeviceOffline(event: DeviceOfflineEvent)
}
