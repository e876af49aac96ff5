package app.wifidirect

import connection.connector.Payload2

/**
 * Where a connecting step hands the payloads that arrive from the peer during pairing.
 */
typealias ReceiveP2pDataLambda = suspend (Payload2) -> Unit
