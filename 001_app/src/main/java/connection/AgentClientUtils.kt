/*
 * Converts between the app's AgentClient and the builder-made InternalAgentClient, and adds
 * identity helpers: wakeup detection, a fixed client for this service and string keys.
 */
package connection

import android.os.Process
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.Role
import kotlin.NoWhenBranchMatchedException

object AgentClientUtils {

    /**
     * 转换为内部使用的AgentClient
     */
    fun toInternal(agentClient: AgentClient): InternalAgentClient {
        // wakeupVersion has no counterpart here and is dropped in the conversion.
        return InternalAgentClient.newBuilder()
            .setAgentId(agentClient.agentId)
            .setChannelName(agentClient.channelName)
            .setAppName(agentClient.appName)
            .setPkg(agentClient.pkg)
            .setPid(agentClient.pid)
            .setRole(
                when (agentClient.role) {
                    // Only OPENED and ACCEPTED have a Role; any other status throws
                    // NoWhenBranchMatchedException.
                    ConnectionStatus.OPENED -> Role.Seeker
                    ConnectionStatus.ACCEPTED -> Role.Provider
                    else -> {
                        throw NoWhenBranchMatchedException()
                    }
                }
            )
            .setConnectionId(agentClient.connectionId)
            .build()
    }

    /**
     * Provider maps to ACCEPTED and every other role, Seeker included, to OPENED; the new client's
     * wakeupVersion starts at 0.
     */
    fun fromInternal(agentClient: InternalAgentClient): AgentClient {
        return AgentClient(
            agentId = agentClient.agentId,
            channelName = agentClient.channelName,
            appName = agentClient.appName,
            pkg = agentClient.pkg,
            pid = agentClient.pid,
            role = when (agentClient.role) {
                Role.Provider -> ConnectionStatus.ACCEPTED
                Role.Seeker -> ConnectionStatus.OPENED
                else -> ConnectionStatus.OPENED
            },
            connectionId = agentClient.connectionId
        )
    }


    /**
     * Any agentId containing the literal "(wakeup)" anywhere counts, e.g. "x(wakeup)".
     */
    fun isWakeup(agentClient: AgentClient): Boolean {
        return agentClient.agentId.contains("(wakeup)")
    }

    /**
     * Represents this service as the accepting side, with the current process id and connectionId
     * left at 0.
     */
    fun createLocalAgentClient(): AgentClient {
        return AgentClient(
            agentId = "accept-com.oplus.cpbus.svc.ophone",
            channelName = "com.oplus.cpbus.svc.ophone",
            appName = "cpbus",
            pkg = "com.oplus.cpbus",
            pid = Process.myPid(),
            role = ConnectionStatus.ACCEPTED
        )
    }

    /**
     * Wakeup clients leave pid out, so one package and agentId give one key whatever the pid: pkg
     * "a", agentId "x(wakeup)" gives "a:x(wakeup)", while agentId "x" with pid 123 gives
     * "a:123:x".
     */
    fun toKey(agentClient: AgentClient): String {
        return if (isWakeup(agentClient)) {
            "${agentClient.pkg}:${agentClient.agentId}"
        } else {
            "${agentClient.pkg}:${agentClient.pid}:${agentClient.agentId}"
        }
    }
}
