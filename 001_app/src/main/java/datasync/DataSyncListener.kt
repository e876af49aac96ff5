/*
 * Contract for data sync events: initialization, error reports, peer sessions opening or closing
 * for a list of devices, dispatched events, status codes and raw JSON payloads from a device.
 */
package datasync

interface DataSyncListener {

    fun init()
    fun onErrorReported(errorCode: Int, deviceId: String, type: String, payload: String)

    fun onPeerSessionOpened(type: StateListener, remoteDevices: List<String>)

    fun onPeerSessionClosed(type: StateListener, remoteDevices: List<String>)
    fun onEventDispatched(eventType: Int, listener: DataSyncMessageListener)
    fun onStatusChanged(statusCode: Int)
    fun onPayloadReceived(devId: String, jsonStr: String)
}
