/*
 * Handles rejectConnection. It completes the client's pending pairing deferred with REJECT, then
 * stores a fresh deferred under the same key so a later pairing wait starts clean. It always
 * reports SUCCESS.
 */
package discovery2

import app.dispatch.ChannelType
import app.dispatch.RequestHandler
import app.log5.DiscLog
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import connection.AgentClientUtils
import kotlinx.coroutines.CompletableDeferred
import pair2.PairRequestState

internal class RejectConnectionProcessor : RequestHandler {
    private val methodName = "rejectConnection"

    override val method: String get() {
        return methodName
    }

    override suspend fun handleRequest(method: String, bytes: ByteArray?): ByteArray {
        return bytes?.let {
            val client = InternalAgentClient.parseFrom(bytes)
            val server = DiscoveryServerHolder.server
            server.run {
                DiscLog.logErrorWithTag("DiscoveryRequestServerImpl","-- service dispatcher -- rejectConnection")
                // Without a stored deferred nothing is completed, and completing one that is
                // already done has no effect.
                pendingDeferreds[AgentClientUtils.toKey(AgentClientUtils.fromInternal(client))]?.complete(
                    PairRequestState.REJECT
                )
                // The replacement is stored even when no deferred existed before, so every
                // rejection leaves an active deferred for that client.
                pendingDeferreds[AgentClientUtils.toKey(AgentClientUtils.fromInternal(client))] = CompletableDeferred<PairRequestState>()
                // The result is fixed to true, so only the success branch below can run.
                val result = true
                Result.success(result)
                    .setOnSuccess {
                        SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build()
                    }
                    .catchWithCode(ChannelType.DISCOVERY) {
                        SealedResult.newBuilder().setResultCode(ResultCode.ERROR).setErrorCode(it)
                    }
                    .finallyDo {}
                    .toByteArray()
            }
        } ?: byteArrayOf()
    }
}
