/*
 * Builds a ConnectionRequest from the settings of a PipelineConfig, logging the start of the agent
 * request first.
 */
package app.agent

import app.logging2.ConnectionLog
import app.pipeline.PipelineConfig
import connection.ConnectionRequest
import connection.intercept.RequestInterceptor2

internal class AgentValidateInterceptor : RequestInterceptor2 {
    override fun intercept(chain: PipelineConfig): ConnectionRequest {
        ConnectionLog.logConnectionInfoWithTag(
            "AgentValidateInterceptor",
            "agent request start."
        )

        val settings = chain.settings
        // Each field is copied as is from chain.settings, with pairRole becoming role. Nothing is
        // checked or defaulted here, so an empty or invalid setting reaches the request unchanged.
        return ConnectionRequest(
            role = settings.pairRole,
            agentClient = settings.agentClient,
            transportType = settings.transportType,
            peerAddress = settings.peerAddress,
            peerProtocolDeviceId = settings.peerProtocolDeviceId,
            kscAlias = settings.kscAlias,
            retryMode = settings.retryMode,
            uidType = settings.uidType,
            deviceType = settings.deviceType,
            socketPort = settings.socketPort,
            openConnectionMode = settings.openConnectionMode,
            isSupportSigma = settings.isSupportSigma,
            activeTrigger = settings.activeTrigger
        )
    }
}
