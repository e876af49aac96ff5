package callbacks2

/**
 * The connection agent that AgentHolder keeps; the LAN server reads whether it runs over cellular.
 */
interface AgentCallback {
    val isCellular: Boolean

    /** Whether the active network is Wi-Fi; the LAN connect waits for it before connecting. */
    fun isWifi(): Boolean

    /**
     * Whether the active network is cellular; the LAN pairing request hands it to the connect dialog as
     * ConnectViewData.isCellularNetwork, which shows the dialog's cellular tip.
     */
    fun isReady(): Boolean
}
