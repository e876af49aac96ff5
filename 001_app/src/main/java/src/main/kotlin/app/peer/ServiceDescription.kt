package app.peer

/**
 * Describes a service offered by an agent, as DynamicServiceDescription implements.
 */
interface ServiceDescription {
    fun getProfileId(): String
    fun getConnectivityFlags(): Int
    fun getAgentId(): Int
    fun getAppName(): String
    fun getRole(): Int
}
