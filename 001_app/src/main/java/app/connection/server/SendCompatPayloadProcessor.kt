/*
 * Handles the sendCompatPayload request by decoding an InternalCompatScpSendPayload, finding the
 * compat connection for its id and agent address, and sending the payload bytes on it with the
 * handshake flag. The outcome is returned as a serialized sealed result on the CONNECTION channel.
 * It is a success when a connection was found and a failure otherwise, and a null body returns an
 * empty array.
 */
package app.connection.server

import connection.raw.ChannelService
import android.os.Bundle
import app.codec.CommonUtils
import connection.ConnectionException
import app.dispatch.ChannelType
import app.dispatch.RequestHandler
import app.hex.bytesToHex
import app.logging2.ConnectionLog
import com.oplus.pantaconnect.agents.InternalCompatScpSendPayload

class SendCompatPayloadProcessor : RequestHandler {
    override val method: String = "sendCompatPayload"

    override suspend fun handleRequest(callerPkg: String, data: ByteArray?): ByteArray {
        return if (data != null) {
            val request = InternalCompatScpSendPayload.parseFrom(data)
            ConnectionLog.logConnectionInfoWithTag(
                "DeviceConnectionServerImpl",
                "sendCompatScpPayload: agent address: ${request.agentAddress.toByteArray().bytesToHex()},connection id: ${request.connectionId}"
            )
            val result: Result<Unit> =
                (CommonUtils.lazyInit(LinkServiceResolver).value as ChannelService).run {
                    // The lookup is keyed by both the connection id and the agent address bytes
                    // from the request.
                    val connection = delegate.findConnection(request.connectionId, request.agentAddress.toByteArray())
                    if (connection != null) {
                        connection.sendWithFlag(
                            request.data.toByteArray(),
                            request.isHandShake
                        )
                        Result.success(Unit)
                    } else {
                        ConnectionLog.logConnectionErrorWithTag(
                            "DeviceConnectionServerImpl",
                            "cannot find compat scp connection id: ${request.connectionId}"
                        )
                        // A missing connection is logged and reported as a ConnectionException
                        // with code 2 and the connection id in its message, and it is returned
                        // rather than thrown.
                        Result.failure(
                            ConnectionException(
                                2,
                                "cannot find compat scp connection id: ${request.connectionId}"
                            )
                        )
                    }
                }
            result.toSealedResult(ChannelType.CONNECTION).toByteArray()
        } else ByteArray(0)
    }

    override suspend fun handleRequestWithBundle(
        callerPkg: String,
        data: ByteArray?,
        bundle: Bundle?
    ): ByteArray {
        return ByteArray(0)
    }
}
