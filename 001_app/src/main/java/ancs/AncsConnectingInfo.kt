/*
 * Records the address, protocol id, device type and connection id of an ANCS connection in
 * progress.
 */
package ancs

import app.ble3.GattClient
import app.contract.DeviceType2
import app.contract.ProtocolDeviceId

/**
 * 用于保存正在连接的信息。
 */
class AncsConnectingInfo(
     val connectingAddress: String,
     val protocol: ProtocolDeviceId,
     val device: DeviceType2,

    val connectionId: String
 ) {
    /**
     * Stays null until a GATT connect for this connection succeeds; the bind and continue handlers
     * then set it.
     */
    var ancsGatt: GattClient? = null

    override fun toString(): String {
        return "(connectionId=${this.connectionId}" + ", connectingAddress=${this.connectingAddress}" + ", protocolDeviceId=${this.protocol.displayId}" + ", ancsGatt=${this.ancsGatt?.getHandle()}" + ")"
    }
}
