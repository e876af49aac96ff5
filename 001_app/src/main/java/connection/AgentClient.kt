/*
 * Describes one agent attached to the service: its agent and channel identity, owning app,
 * package, process id, connection role and connection id. Equality and hashing cover exactly those
 * seven constructor fields; wakeupVersion is left out of equals, hashCode and toString.
 */
package connection

class AgentClient(
    val agentId: String,
    val channelName: String,
    val appName: String,
    val pkg: String,
    val pid: Int,
    val role: ConnectionStatus,
    var connectionId: Long = 0L
) {
    /** Wakeup protocol version the client registered with; 0 means woken with the event as payload. */
    var wakeupVersion: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AgentClient) return false

        if (agentId != other.agentId) return false
        if (channelName != other.channelName) return false
        if (appName != other.appName) return false
        if (pkg != other.pkg) return false
        if (pid != other.pid) return false
        if (role != other.role) return false
        return connectionId == other.connectionId
    }

    /**
     * Folds the same seven fields that equals compares with the usual 31 multiplier, so equal
     * clients always hash alike; pid is added as its raw Int value.
     */
    override fun hashCode(): Int {
        var result = agentId.hashCode()
        result = 31 * result + channelName.hashCode()
        result = 31 * result + appName.hashCode()
        result = 31 * result + pkg.hashCode()
        result = 31 * result + pid
        result = 31 * result + role.hashCode()
        result = 31 * result + connectionId.hashCode()
        return result
    }


    override fun toString(): String {
        return "AgentClient(agentId=$agentId, channelName=$channelName, appName=$appName, pkg=$pkg, pid=$pid, role=$role, connectionId=$connectionId)"
    }

}
