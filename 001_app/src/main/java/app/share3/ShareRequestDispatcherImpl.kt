/*
 * Serves the "Share" service by exposing a fixed list of seven request handlers for the bridge to
 * match by method name. Readiness comes from create, which only checks that the device feature is
 * enabled. linkToDeath handles a process death reported by pid. It clears the registered share
 * agent only when that agent belongs to the dead process.
 */
package app.share3

import nfc.pair.exclude.onBinderDeathCoroutine
import app.dispatch.ChannelType
import app.dispatch.ListRequestBase
import app.dispatch.RequestHandler
import app.logging.TaggedLogger
import app.nfc.share.RegisterShareAgentProcessor
import app.nfc.share.UnregisterShareAgentProcessor
import app.nfc.share.ShareAvailableProcessor
import app.nfc.share.StartShareProcessor
import app.nfc.share.RejectShareProcessor
import app.nfc.share.ResumeShareProcessor
import app.nfc.share.ShareOperationCallbackProcessor
import interconnect.share.DeviceStateHelper
import interconnect.share.NfcEventRepository
import logging2.LogSink

/**
 * Dispatcher for share requests.
 */
class ShareRequestDispatcherImpl : ListRequestBase() {
    override val logger: LogSink = TaggedLogger("service dispatcher", "SuperShareDispatcher")
    val updateChannelType = ChannelType.CONNECTION
    val name: String = "Share"

    override val serviceName: String get() = name
    /**
     * The list is built once per dispatcher, and no method adds or removes entries. A method that
     * none of these handlers serves therefore stays unserved.
     */
    override val handlers: List<RequestHandler> = listOf(
        RegisterShareAgentProcessor(),
        UnregisterShareAgentProcessor(),
        ShareAvailableProcessor(),
        StartShareProcessor(),
        RejectShareProcessor(),
        ResumeShareProcessor(),
        ShareOperationCallbackProcessor()
    )

    /** The service is ready once create has run. */
    override suspend fun awaitReady(): Boolean = create()

    /**
     * Creates no state. It returns false when DeviceStateHelper reports the feature disabled and
     * true otherwise, and both awaitReady here and the bridge's awaitReady pass this value
     * through.
     */
    suspend fun create(): Boolean {
        logger.debug("create.")
        if (!DeviceStateHelper.isFeatureEnabled()) {
            logger.warn("is not system user, no need to create", null)
            return false
        }
        return true
    }

    override suspend fun shutdown() = release()

    /**
     * Only logs, so shutdown has no cleanup to order.
     */
    suspend fun release() {
        logger.debug("release.")
    }

    /**
     * Called when a caller refuses the answer to a method no handler serves: the handlers are
     * fixed, so the method stays unserved and is only logged.
     */
    fun unregister(method: String) {
        logger.warn("unregister method($method): no handler serves it", null)
    }

    /**
     * The pid comes from the bridge's setStatus. Any pid other than the current agent's only
     * produces the warning log.
     */
    fun linkToDeath(pid: Int) {
        NfcEventRepository.logger.warn("linkToDeath: $pid")
        // The agent check and the reset happen under NfcEventRepository.lock, so no other holder
        // of that lock sees the instance half cleared.
        synchronized(NfcEventRepository.lock) {
            val agent = NfcEventRepository.instance?.agent
            if (agent != null) {
                if (agent.pid == pid) {
                    NfcEventRepository.instance = null
                    NfcEventRepository.excludeEvents.forEach {
                        // Each registered exclude listener is told with null that no agent is
                        // active.
                        it(null)
                    }
                    NfcEventRepository.agentRegistry.start()
                    NfcEventRepository.excludeManager.onBinderDeathCoroutine(agent.packageName)
                    NfcEventRepository.logger.warn("unregister share agent success: $agent")
                }
            }
        }
    }
}
