package ancs

/**
 * What AncsGattDisconnectEvent carries: the kind of the report, the address of the disconnected
 * device and its public address when the device has one. The handlers read it by name
 * (deviceId, payload) or destructure it in that order.
 */
data class GattDisconnectInfo(val kind: Int, val deviceId: String, val payload: String?)
