/*
 * Holds the single LocalDeviceInfoServer instance that both request handlers share.
 */
package device.info2

object LocalDeviceInfoProcessors {
    val provider = LocalDeviceInfoServer()

}
