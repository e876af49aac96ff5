package app.caltavo

import connection.connector.Payload2

/**
 * Receives each payload that a connection reads, as the pair message scheduler's receiver does
 * (Connector2.setProgressListener).
 */
typealias PairReceiver = suspend (Payload2) -> Unit
