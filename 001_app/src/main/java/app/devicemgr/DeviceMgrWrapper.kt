package app.devicemgr

import app.hex.hexToBytes
import connection.ConnectionException

class DeviceMgrWrapper(val manager: DeviceManagerImpl?) {
    /**
     * Throws ConnectionException 1005 when there is no manager, instead of returning null.
     */
    val id: String get() = "${manager?.id ?: throw ConnectionException(1005, "device manager impl not found.")}"
    /**
     * This re-reads id on each access, so it throws the same way, and id must be a hex string.
     */
    val idBytes: ByteArray get() = id.hexToBytes()
    /**
     * Also throws 1005 when the manager exists but has no device.
     */
    val device: DeviceRecord get() = manager?.device ?: throw ConnectionException(1005, "device manager impl not found.")

    /** The local device, as the NFC share callers ask for it. */
    fun getLocalDevice(): DeviceRecord = device
}
