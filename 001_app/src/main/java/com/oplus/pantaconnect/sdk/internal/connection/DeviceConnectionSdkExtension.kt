/*
 * Holds the per-connection values that the ConnectionExtension interface reads and writes: the
 * agent's extension args, the decoded connection info and the connect params. All three fields are
 * volatile, so a value written on one thread is visible to readers on another.
 */
package com.oplus.pantaconnect.sdk.internal.connection

import com.google.protobuf.ByteString
import com.google.protobuf.InvalidProtocolBufferException
import com.oplus.pantaconnect.agents.ConnectParams
import com.oplus.pantaconnect.agents.ExtensionArgs
import com.oplus.pantaconnect.sdk.RequestScope
import com.oplus.pantaconnect.sdk.connection.ConnectionExtension
import com.oplus.pantaconnect.sdk.internal.internal.RealConnectionInfo
import connection.ConnectionInfo2

class DeviceConnectionSdkExtension(
    override val type: String = "device-connection-sdk-extension-v1",
    override val requestScope: RequestScope = RequestScope.CONNECTION
) : ConnectionExtension {

    @Volatile
    var agentExt: ExtensionArgs? = null

    @Volatile
    var connectionInfo: ConnectionInfo? = null

    /**
     * Never assigned in this class; connectionOptions returns whatever a caller last stored here,
     * or null.
     */
    @Volatile
    var connectParams: ConnectParams? = null

    /**
     * Reports 0 until setConnectionInfo has stored parsed info.
     */
    override fun getConnectionId(): Long {
        return connectionInfo?.connectionId ?: 0
    }

    override fun connectionOptions(): ConnectParams? {
        return connectParams
    }

    override fun setAgentExtension(agentExt: ExtensionArgs) {
        this.agentExt = agentExt
    }

    @Throws(InvalidProtocolBufferException::class)
    override fun setConnectionInfo(bytes: ByteString?) {
        // A null payload is ignored, and any connection info already stored is kept.
        if (bytes == null) {
            return
        }
        // Malformed bytes throw InvalidProtocolBufferException before the assignment, so the
        // previous info stays in place.
        val connectionInfo2 = ConnectionInfo2.parseFrom(bytes)
        connectionInfo = toInfo(connectionInfo2)
    }

    private fun toInfo(info: ConnectionInfo2): ConnectionInfo {
        return RealConnectionInfo(info.address, info.ip, info.connectionId)
    }
}
