package connection

/** Whether a connection agent's link came up or went down, as reported to device discovery. */
enum class AgentEventType {
    AGENT_CONNECTED,
    AGENT_DISCONNECTED,
}
