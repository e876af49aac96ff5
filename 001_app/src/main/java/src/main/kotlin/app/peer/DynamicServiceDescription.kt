package app.peer

class DynamicServiceDescription constructor(
    private val profileId: String,
    private val role: Int,
    val channel: ChannelDescription,
    private val appName: String
) : ServiceDescription {
    override fun getProfileId(): String = profileId
    /**
     * Fixed values: 0xFF sets all eight low bits (255), and the agent id is -1. toString repeats
     * these as literals, so change both together.
     */
    override fun getConnectivityFlags(): Int = 0xFF
    override fun getAgentId(): Int = -1
    override fun getAppName(): String = appName
    override fun getRole(): Int = role

    override fun toString(): String {
        return "DynamicServiceDescription(" +
                "profileId='$profileId', " +
                "agentId=-1, " +
                "role=$role, " +
                "channel=$channel, " +
                "connectivityFlags=255, " +
                "appName='$appName'" +
                ")"
    }
}
