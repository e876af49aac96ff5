package scp2

import connection.scp.ScpPacket

/**
 * Receives the SCP packets addressed to one registered channel, in arrival order.
 */
internal typealias RealScpProtocolCollector = suspend (ScpPacket) -> Unit
