/*
 * Refuses a senseless connection when the local endpoint already has a connection to a device of
 * the same type as the target display device. Connections are read from the coordinator on every
 * call.
 */
package precondition

import app.logging2.ConnectionLog
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.connectionservice.DisplayDevice

/**
 * 本端点已经与某个同类型的设备连接，则不进行连接。
 * Same type connection precondition.
 */
internal class SameTypeConnectionPrecondition(
    private val device: DisplayDevice,
    private val connectionContext: ConnectionCoordinatorProxy,
) : Precondition {
    /**
     * Is allowed.
     *
     * @return the boolean
     */
    override fun isAllowed(): Boolean {
        connectionContext.findConnections().forEach {
            // Matching is by deviceType only. Links with null device info never match, and an
            // empty connection list allows the connection.
            if (it.getDeviceInfo()?.deviceType == device.deviceType) {
                // Always logs under the fixed connection tag rather than a caller-supplied one.
                ConnectionLog.logConnectionInfoWithTag(
                    "PreconditionsForConnection",
                    "local device has connected a same type device! reject do senseless connect. deviceName:${device.displayName}",
                )
                return false
            }
        }

        return true
    }
}
