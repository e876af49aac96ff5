/*
 * Holds negotiation parameters together with the session id decoded alongside them.
 */
package app.wifidirect

import p2p.negotiation.P2pPcNegoParameter

class ConnectionParams(
    val params: P2pPcNegoParameter,
    val sessionId: Int,
)
