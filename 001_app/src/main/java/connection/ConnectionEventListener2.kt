/*
 * Internal callback contract for connect results, named stage changes and disconnects. Results may
 * be null.
 */
package connection

import pair2.PairDevice

internal interface ConnectionEventListener2 {

    fun onConnected(response: AgentConnectResult)

    fun onStateChanged(stage: String, response: AgentConnectResult?, pairDevice: PairDevice?)

    fun onDisconnected(response: AgentConnectResult?)

}
