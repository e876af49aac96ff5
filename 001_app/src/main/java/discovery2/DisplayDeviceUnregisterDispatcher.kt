/*
 * Handles a client's request to stop display-device state updates: it decodes the client id from
 * the request bytes, removes that client's entry from the shared server's advertiseDeferreds map,
 * and replies with a serialized SealedResult. When that removal empties the map, discovery is
 * stopped on the agent manager, and the reply follows whether the stop succeeded. Removing a
 * client while others remain is a plain success, and an unknown client gets an error. The bundle
 * variant always answers with an empty array.
 */
package discovery2

import android.os.Bundle
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.RequestHandler
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.sdk.ErrorCode
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import connection.AgentClientUtils
import log.Logger

class DisplayDeviceUnregisterDispatcher : RequestHandler {

    override val method: String = "unregisterDisplayDeviceStateListener"

    override suspend fun handleRequest(packageName: String, requestData: ByteArray?): ByteArray? {
        // A null payload returns an empty array, not a SealedResult, so the caller gets no result
        // code at all.
        if (requestData == null) {
            return ByteArray(0)
        }
        val internalCliId = InternalAgentClient.parseFrom(requestData)
        val service = DiscoveryServerHolder.server
        var result: SealedResult? = null
        val deferreds = service.advertiseDeferreds
        // The key comes from converting the internal id and then keying it, so it has to match how
        // registration stored the entry; a mismatch falls into the not-found branch below.
        val removed = deferreds.remove(AgentClientUtils.toKey(AgentClientUtils.fromInternal(internalCliId)))
        Logger.d(
            "DiscoveryRequestServerImpl",
            "-- service dispatcher -- unregisterDisplayDeviceStateListener: cliId=$internalCliId,result:${removed != null},cliK:${deferreds.keys}"
        )
        removed?.let {
            // Last registered listener removed: stop discovery
            if (deferreds.isEmpty()) {
                service.agentManager.stopDiscovery().onSuccess {
                    Logger.d("PTC.ConnResults onSuccess", "it: $it")
                    result = SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build()
                }.onFailure {
                    Logger.w("PTC.ConnResults onFailure")
                    val channelType = ChannelType.DISCOVERY
                    result = SealedResult.newBuilder()
                        .setResultCode(ResultCode.ERROR)
                        .setErrorCode(ErrorMapper.toErrorCode(channelType))
                        .setMessage(ErrorMapper.toMessage(it, channelType))
                        .build()
                }
            } else {
                result = SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build()
            }
        } ?: let {
            // No entry was registered under this client's key, so an error result is built with
            // the discovery error code.
            result = SealedResult.newBuilder()
                .setResultCode(ResultCode.ERROR)
                .setErrorCode(ErrorCode.ERROR_CODE_FOR_DISCOVERY)
                .setMessage("Not found DisplayDeviceChangedCallback!")
                .build()
        }
        // If no branch assigned result, for example when neither stopDiscovery callback ran, the
        // reply carries UNKNOWN instead of null.
        return result?.toByteArray() ?: SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN)
            .build().toByteArray()
    }

    override suspend fun handleRequestWithBundle(
        packageName: String,
        requestData: ByteArray?,
        extras: Bundle?
    ): ByteArray? {
        return ByteArray(0)
    }

}
