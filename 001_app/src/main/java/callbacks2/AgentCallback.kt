package callbacks2

/**
 * The connection agent that AgentHolder keeps; the LAN server reads whether it runs over cellular.
 */
interface AgentCallback {
    val isCellular: Boolean
}
