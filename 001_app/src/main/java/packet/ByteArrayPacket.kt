package packet

import connection.connector.Payload2

/**
 * Reads a pairing message off a link's raw payload: the first byte is the message type, the rest
 * its body. A payload with no bytes is handed back as it came.
 */
fun parseByteArrayPacket(payload: Payload2): Payload2 {
    val data = payload.data
    if (data.isEmpty()) return payload
    return Payload2(data[0], data.copyOfRange(1, data.size))
}
