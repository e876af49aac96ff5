/*
 * Holds the negotiation parameter bytes left after the message type and port.
 */
package app.wifidirect

class WifiDirectNegoPayload(
    val payload: ByteArray,
)
