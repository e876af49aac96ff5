/*
 * Callback contract for agent state changes, given as an integer, and for closing.
 */
package connection

interface AgentStateListener {

    fun onStateChange(state: Int)

    fun onClosed()
}
