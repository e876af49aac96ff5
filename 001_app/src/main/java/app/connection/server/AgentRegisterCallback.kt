/*
 * Turns an agent's connect or disconnect event into a serialized AgentEvent and delivers it to the
 * agent, waking the agent's host through the registrar when it cannot be reached directly. The
 * event carries the converted client, the mapped event type and the link's device name. Wakeup
 * clients also get an extension holding a DeviceInfo2 with the link's host address and hex
 * protocol device id. After delivery, a wakeup client whose callback option has componentType 1
 * gets an intent for that option's action and package, dispatched to the service priority
 * processor.
 */
package app.connection.server

import android.content.Intent
import app.hex.bytesToHex
import app.logging2.ConnectionLog
import com.oplus.pantaconnect.agents.AgentEvent
import com.oplus.pantaconnect.agents.ExtensionArgs
import connection.AgentClientUtils
import connection.AgentLink
import connection.ConnectionAgent
import connection.AgentEventType
import connection.ConnectionStatus
import device.DeviceInfo2
import servicepriority.ServicePriorityProcessor

internal class AgentRegisterCallback(
    private val registrar: AgentsRegisterServer
) : (ConnectionAgent, AgentEventType, AgentLink?) -> Unit {
    override fun invoke(
        agent: ConnectionAgent,
        eventType: AgentEventType,
        link: AgentLink?
    ) {
        // A null link, or a link without device info, yields an empty display name rather than
        // null.
        val deviceName = link?.getDeviceInfo()?.name.orEmpty()
        val agentEvent = AgentEvent.newBuilder().apply {
            client = AgentClientUtils.toInternal(agent.client)
            type = when (eventType) {
                AgentEventType.AGENT_CONNECTED -> AgentEvent.EventType.AGENT_CONNECTED
                AgentEventType.AGENT_DISCONNECTED -> AgentEvent.EventType.AGENT_DISCONNECTED
            }
            displayName = deviceName
            if (AgentClientUtils.isWakeup(agent.client)) {
                extension = ExtensionArgs.newBuilder().apply {
                    args = DeviceInfo2.newBuilder().apply {
                        // Any missing step in the response chain leaves the address or device id
                        // as an empty string instead of failing the build.
                        hostAddress = link?.response?.connection?.stateInfo?.address.orEmpty()
                        protocolDeviceId = link?.response?.connection?.stateInfo?.protocolDeviceId?.let {
                            bytesToHex(it)
                        }.orEmpty()
                    }.build().toByteString()
                    type = "RemoteService"
                }.build()
            }
        }
        // An accepted wakeup client with pid 0 goes straight to wakeupAgent, without first trying
        // the agent's own callback.
        if (AgentClientUtils.isWakeup(agent.client) && agent.client.pid == 0 && agent.client.role == ConnectionStatus.ACCEPTED) {
            registrar.wakeupAgent(agentEvent.build().toByteArray(), registrar.connection.getCallback(agent.client))
        } else {
            agent.callback("registerAgents", agentEvent.build().toByteArray()).also {
                // For wakeup clients a false result from the callback falls back to wakeupAgent
                // with the same event bytes; a failure for any other client is dropped.
                if (!it && AgentClientUtils.isWakeup(agent.client)) {
                    ConnectionLog.logConnectionInfoWithTag(
                        tag = "AgentsRegisterServer",
                        msg = "agent callback failed, try to wakeup"
                    )
                    registrar.wakeupAgent(
                        agentEvent.build().toByteArray(),
                        registrar.connection.getCallback(agent.client)
                    )
                }
            }
        }

        if (!AgentClientUtils.isWakeup(agent.client)) {
            ConnectionLog.logConnectionWarningTagged("AgentsRegisterServer", "raiseServicePriority: no need, return")
        } else {
            val callbackOption = registrar.connection.getCallback(agent.client)
            ConnectionLog.logConnectionInfoWithTag("AgentsRegisterServer", "raiseServicePriority: options=$callbackOption")
            // A null option, or any componentType other than 1, dispatches nothing, so only the
            // log line above remains.
            if (callbackOption != null && callbackOption.componentType == 1) {
                ServicePriorityProcessor.instance.value.dispatch(Intent(callbackOption.action).apply {
                    `package` = callbackOption.pkg
                })
            }
        }
    }
}
