/*
 * Opens an agent connection for a RouteGroup's sink as a suspend step in an interceptor chain. The
 * result is logged before it is unwrapped with getOrThrow, so a failed open still shows up in the
 * log and then reaches the caller as its exception.
 */
package app.agent

import app.logging2.ConnectionLog
import app.pipeline.RouteGroup
import connection.intercept.SuspendRequestInterceptor
import transport.TransportDelegate
import transport.TransportProxy

internal class AgentConnectInterceptor(agentService: TransportProxy) : SuspendRequestInterceptor {
    val agentService: TransportDelegate = agentService

    override suspend fun interceptSuspend(chain: RouteGroup): Any? {
        ConnectionLog.logConnectionInfoWithTag(
            "AgentConnectInterceptor",
            "agent connect start"
        )

        val result = agentService.openConnection(chain.sink)

        ConnectionLog.logConnectionInfoWithTag(
            "AgentConnectInterceptor",
            "agent connect finished. $result"
        )
        return result.getOrThrow()
    }
}
