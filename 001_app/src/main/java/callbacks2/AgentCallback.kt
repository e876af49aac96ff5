package callbacks2

/**
 * The connection agent that AgentHolder keeps; the LAN server reads whether it runs over cellular.
 */
interface AgentCallback {
    val isCellular: Boolean

    /** Whether the active network is Wi-Fi; the LAN connect waits for it before connecting. */
    fun isWifi(): Boolean

    /** Whether the privacy terms are agreed; the LAN pairing request reads it. */
    fun isReady(): Boolean
}
