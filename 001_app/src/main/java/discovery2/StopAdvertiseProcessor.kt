/*
 * Stops advertising for a client and turns the outcome into a serialized sealed result. It
 * unregisters the client's agent, cancels and removes any discovery job keyed by the client's
 * device key, then runs the stop-advertise use case. Because the agent and job are torn down
 * before the use case runs, they are gone even when stopping fails.
 */
package discovery2

import android.os.Bundle
import connection.toExternal
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.RequestHandler
import app.log5.DiscLog
import logging.Logger2
import app.agent.formatDeviceKey
import app.agent.asAgentInfo
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import discovery.usecase.stopAdvertise

class StopAdvertiseProcessor : RequestHandler {
    override val method = "stopAdvertising"

    override suspend fun handleRequest(method: String, payload: ByteArray?): ByteArray {
        // A missing payload yields an empty reply and leaves all state untouched.
        if (payload == null) return ByteArray(0)
        val client = InternalAgentClient.parseFrom(payload)
        val server = DiscoveryServerHolder.server
        server.connectionManager.unregisterAgent(client.toExternal())

        val externalClient = client.asAgentInfo()
        // remove returns null when no job exists for the key, so the cancel is then skipped.
        server.discoveryJobs.remove(externalClient.formatDeviceKey())?.cancel()
        DiscLog.e(
            "DiscoveryRequestServerImpl",
            "-- service dispatcher -- stopAdvertising: cliK=${externalClient.formatDeviceKey()}"
        )
        val result = stopAdvertise(externalClient)
        val channelType = ChannelType.DISCOVERY
        // Map the use case result onto the SDK result message
        val sealedResult = if (result.isSuccess) {
            Logger2.i("PTC.ConnResults onSuccess", "it: ${result.getOrNull()}")
            SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build()
        } else {
            // A failure carries a discovery-channel error code and a message mapped from the
            // exception; a failure without an exception reports UNKNOWN.
            val exception = result.exceptionOrNull()
            if (exception != null) {
                Logger2.e("PTC.ConnResults onFailure")
                SealedResult.newBuilder()
                    .setResultCode(ResultCode.ERROR)
                    .setErrorCode(ErrorMapper.errorCodeOf(channelType))
                    .setMessage(ErrorMapper.errorMessageOf(exception, channelType))
                    .build()
            } else {
                SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
            }
        }
        return sealedResult.toByteArray()
    }

    override suspend fun handleRequestWithBundle(
        method: String,
        payload: ByteArray?,
        bundle: Bundle?,
    ) = ByteArray(0)
}
