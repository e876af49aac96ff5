/*
 * Handles "requestCompatScpConnect": it parses the payload as CompatScpConnectParam, builds a
 * ConnectRequest from it, and suspends until the channel service answers through
 * ConnectResultCallback, then returns the SealedResult as bytes.
 */
package app.connection.server

import android.os.Bundle
import app.codec.CommonUtils
import app.contract.DeviceTypes
import app.dispatch.RequestHandler
import app.hex.bytesToHex
import app.logging2.ConnectionLog
import connection.raw.ChannelService
import connection.raw.ConnectRequest
import connection.raw.ConnectType2
import connection.connector.ConnectorTypes
import com.oplus.pantaconnect.agents.CompatScpConnectParam
import com.oplus.pantaconnect.sdk.SealedResult
import device2.ConnectProtocol
import kotlinx.coroutines.suspendCancellableCoroutine

internal class CompatScpConnectProcessor : RequestHandler {
    override val method: String
        get() = "requestCompatScpConnect"

    override suspend fun handleRequest(requestId: String, data: ByteArray?): ByteArray {
        // A null payload returns an empty byte array without suspending.
        return data?.run {
            val response = ServerHolder.server.run {
                val param = CompatScpConnectParam.parseFrom(data)
                // The coroutine stays suspended until ConnectResultCallback resumes cont. The
                // request is sent from inside this block, so the callback cannot fire before cont
                // exists.
                suspendCancellableCoroutine<SealedResult> { cont ->

                    val deviceAddress = param.address
                    val deviceType = DeviceTypes.fromMajor(param.deviceType)
                    val agentAddress = param.agentAddress.toByteArray()
                    val connectType =
                        ConnectorTypes.fromConnectType(param.connectType).also {
                            ConnectionLog.logConnectionInfoWithTag(
                                "DeviceConnectionServerImpl", "agent address:${bytesToHex(agentAddress)}," +
                                        "requestCompatScpConnect - address: ${CommonUtils.maskLeadingHalf(deviceAddress)}, deviceType: $deviceType"
                            )
                        }
                    val port = param.port
                    // Reading value at once runs the resolver on every request, so this is the
                    // same as calling it directly. The cast throws if the resolver yields anything
                    // but a ChannelService.
                    val connectionService =
                        lazy(CompatConnectionServiceResolver).value as ChannelService
                    val request = ConnectRequest(
                        address = deviceAddress,
                        deviceType = deviceType.code,
                        agentAddress = agentAddress,
                        transportType = (ConnectorTypes.toTransportType(connectType)
                            ?: ConnectProtocol.NONE).code,
                        extra = port
                    )
                    connectionService.acquireConnection(request, ConnectResultCallback(cont))
                }
            }
            response.toByteArray()
        } ?: byteArrayOf()
    }

    override suspend fun handleRequestWithBundle(requestId: String, data: ByteArray?, bundle: Bundle?): ByteArray {
        return byteArrayOf()
    }
}
