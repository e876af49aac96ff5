/*
 * Feeds agent connect events into the owning networking's result channel. It uses trySend, which
 * never suspends the caller; if the channel cannot take the result, the send fails and that result
 * is dropped.
 */
package connection

import app.logging2.logConnectionInfoWithTag
import pair2.PairDevice

class ServiceAgentCallback(
    val service: RealServiceNetworking
) : ConnectionEventListener2 {

    override fun onConnected(result: AgentConnectResult) {
        // Forwards the received result to the waiting caller.
        service.resultChannel.trySend(result)
    }

    override fun onStateChanged(
        agentId: String,
        result: AgentConnectResult?,
        device: PairDevice?
    ) {
        // Only state changes for the agent whose key matches this networking's request client are
        // forwarded, and null results are ignored.
        if (agentId == toKey(service.request.client)) {
            logConnectionInfoWithTag(
                "ServiceNetworking",
                "channel Connect, " + "on channel connected success?: ${result?.isSuccess}"
            )
            result?.let {
                service.resultChannel.trySend(it)
            }

        }
    }

    override fun onDisconnected(result: AgentConnectResult?) {
        logConnectionInfoWithTag(
            "ServiceNetworking",
            "Service Connect, " + "on agent connected connectionId: ${result?.connection?.connectionId}, success?: ${result?.isSuccess}"
        )

        // Disconnect results reach the waiting receiver through the same channel as connect
        // results, so a failed result there reports isSuccess false.
        result?.let {
            service.resultChannel.trySend(it)
        }
    }

}
