/*
 * Handles the registerCompatScpProcessor stream request by decoding a CompatScpAgent protobuf,
 * optionally sending a wake-up to the agent address and then registering an acknowledged send
 * whose callback object gets the caller's stream callback. A decoded request returns a serialized
 * success result once both channel calls are issued. A null body and all other entry points return
 * empty arrays.
 */
package app.connection.server

import android.os.Bundle
import app.codec.CommonUtils
import connection.raw.WakeupInfo
import app.dispatch.ChannelType
import app.dispatch.StreamRequestHandler
import app.hex.bytesToHex
import app.logging2.ConnectionLog
import com.oplus.pantaconnect.agents.CompatScpAgent

class RegisterCompatScpProcessor : StreamRequestHandler {
    override val method: String = "registerCompatScpProcessor"
    override suspend fun handleRequest(callerPkg: String, data: ByteArray?): ByteArray {
        return ByteArray(0)
    }

    override fun handleBundleRequest(
        data: ByteArray,
        bundle: Bundle?,
        callback: Function2<String, ByteArray?, Unit>?
    ): ByteArray {
        return ByteArray(0)
    }

    override suspend fun handleStreamRequest(
        callerPkg: String,
        data: ByteArray?,
        callback: (String, ByteArray) -> Boolean
    ): ByteArray {
        return if (data != null) {
            val request = CompatScpAgent.parseFrom(data)
            ConnectionLog.logConnectionInfoWithTag(
                "DeviceConnectionServerImpl",
                "registerCompatScpProcessor: agent address: ${
                    request.agentAddress.toByteArray().bytesToHex()
                },connection id: ${request.connectionId}"
            )
            // The channel service is resolved through CommonUtils.lazyInit and shared by the
            // wake-up and send calls below.
            val channelService = CommonUtils.lazyInit { ConnectionServiceLocatorAlt.getChannelService() }
            // The wake-up is sent before sendWithAck, and only when the request carries wake-up
            // parameters. Its component type, package and action are copied into WakeupInfo.
            if (request.hasWakeUpParams()) {
                channelService.value.sendWakeup(
                    request.agentAddress.toByteArray(),
                    request.wakeUpParams.let {
                        WakeupInfo(
                            componentType = it.componentType,
                            packageName = it.pkg,
                            action = it.action
                        )
                    })
            }
            channelService.value.sendWithAck(
                request.agentAddress.toByteArray(),
                CompatScpAgentCallback(request, method, callback)
            )
            Result.success(Unit).toSealedResult(ChannelType.CONNECTION).toByteArray()
        } else {
            ByteArray(0)
        }
    }

    override suspend fun handleRequestWithBundle(
        callerPkg: String,
        data: ByteArray?,
        bundle: Bundle?
    ): ByteArray {
        return ByteArray(0)
    }

    override fun handleBundleStream(
        data: ByteArray,
        callback: Function3<String, ByteArray?, Bundle?, Unit>?
    ): ByteArray {
        return ByteArray(0)
    }
}
