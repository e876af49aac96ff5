package peldato.connection

/**
 * Told when the share connection that it was added to is closed (ShareConnectionReceiver calls
 * every registered listener before clearing them).
 */
interface AgentListener {
    fun onConnectionClosed()
}
