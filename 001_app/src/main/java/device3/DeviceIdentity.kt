/*
 * Declares lookups for a device's name and protocol id, either of which may return null.
 */
package device3

interface DeviceIdentity {
    fun getDeviceName(): String?
    fun getProtocolDeviceId(): String?
}
