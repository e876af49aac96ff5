package app.bluetooth.insecure

import android.bluetooth.BluetoothSocket
import app.accessory.AccessoryInfo

/**
 * write and attach accept only this subtype; any other DeviceInfo2 is rejected.
 */
class BlrAccessory(address: String, flags: Int, socketType: Int) : AccessoryInfo(address, flags, socketType) {
    /** The PSM the peer's L2CAP channel listens on: the socket port of the connect request. */
    val psm: Int
        get() = socketPort

    /** Whether the link came in on the local listen (L2capServerListener) rather than being connected. */
    var accepted = false

    /** Keeps the socket the link came in on: one link, so one socket, per accessory. */
    fun attachSocket(type: Int, socket: BluetoothSocket) {
        this.socket = socket
    }

    /** The socket the accessory's link stands on (write takes it when the link came in). */
    fun socketFor(type: Int): BluetoothSocket? = socket
}
