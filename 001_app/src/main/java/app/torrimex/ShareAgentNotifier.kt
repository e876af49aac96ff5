package app.torrimex

import app.share.ShareOperationEntity
import com.oplus.interconnect.share.sdk.AgentEventType
import com.oplus.interconnect.share.sdk.InternalShareAgent
import com.oplus.interconnect.share.sdk.InternalShareAgentClient
import com.oplus.pantaconnect.sdk.Agent
import discovery5.ShareAgentOptions
import share.error.ShareTimeoutException
import interconnect.share.ShareAgent
import app.logging.TaggedLogger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import nfc.strategy.RegisterData
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Reports a found share agent at most once per instance and starts an 8-second wait for shared
 * data.
 */
class ShareAgentNotifier(
    private val scope: CoroutineScope,
    val shareData: ShareAgent?,
    private val serializer: RegisterData?
) {
    private val logger = TaggedLogger("SHARE-DISC", "ShareAgentNotifier")

    /** The registration data the share agent came with; the pairing starts its contract from it. */
    val originParam: RegisterData? get() = serializer
    private val notified = AtomicBoolean(false)
    /**
     * The share operation the pairing waits for: TorriMexManager completes it with the share, the
     * 8-second wait below fails it with ShareTimeoutException(4) when none came (an expired share).
     */
    val operationDef = CompletableDeferred<Result<ShareOperationEntity>>()

    fun notifyShareAgentFound(agent: Agent?) {
        // Only the first caller wins the flag; repeat calls just log and start nothing.
        if (this.notified.compareAndSet(false, true)) {
            scope.launch {
                val logger: TaggedLogger = this@ShareAgentNotifier.logger
                val stringBuilder: StringBuilder = StringBuilder()
                stringBuilder.append("notifyShareAgentFound, shareAgent=")
                stringBuilder.append(shareData)
                logger.warn(stringBuilder.toString())

                // Runs alongside the timeout watcher below; both are children of the outer
                // coroutine.
                launch {
                    if (shareData != null) {
                        val event = InternalShareAgent(
                            AgentEventType.AGENT_FOUND.eventType,
                            InternalShareAgentClient(
                                shareData.agentId,
                                shareData.packageName, shareData.pid, shareData.appName
                            )
                        )
                        // A known ShareAgent is told through its own callback; otherwise the agent
                        // goes to ShareAgentOptions.
                        shareData.callback.serializeResponse("onShareAgentFound", event)
                    } else {
                        ShareAgentOptions.onAgentFound(agent)
                    }
                }
                launch {
                    // 8000 ms is 8 s; withTimeoutOrNull yields null only when the wait runs out.
                    val result: Result<ShareOperationEntity>? = withTimeoutOrNull(8000L) {
                        val result: Result<ShareOperationEntity> = operationDef.await()

                        result
                    }

                    // No shared data within the timeout: fail the pending result
                    if (result == null) {
                        logger.warn("shared data timeout!!!")
                        // complete() has no effect if a result already arrived, so whichever
                        // completes first stands.
                        operationDef.complete(Result.failure(ShareTimeoutException(4)))
                    }
                }
            }
        } else {
            val logger: TaggedLogger = this.logger
            val stringBuilder: StringBuilder = StringBuilder()
            stringBuilder.append("already notified share agent. ")
            stringBuilder.append(shareData)
            logger.warnWithThrowable(stringBuilder.toString(), null as Throwable?)
        }
    }
}
