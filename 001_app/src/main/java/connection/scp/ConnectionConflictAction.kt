/*
 * Logs a connection conflict for the given role, then aborts by throwing RemoteCancelException
 * with code 2106 and the role in its message.
 */
package connection.scp

import logging.Logger2
import pair2.DeviceRole

private class ConnectionConflictAction(private val role: DeviceRole) : () -> Unit {
    override fun invoke() {
        Logger2.info("connection conflict: $role")

        throw RemoteCancelException(
            2106,
            "connect conflict: $role"
        )
    }
}
