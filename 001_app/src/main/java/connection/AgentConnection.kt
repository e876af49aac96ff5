package connection

/**
 * One agent's connection as the coordinator hands it out (app.proto.PantaUtils.createAgentConnection):
 * the agent, the options it is opened with, and the coordinator's channel manager, session
 * registry and request dispatcher that it runs on.
 */
class AgentConnection(
    val agent: ConnectionAgent,
    val options: ConnectionOptions2,
    val channelManager: Any?,
    val sessionRegistry: Any?,
    val dispatcher: Any?,
)
