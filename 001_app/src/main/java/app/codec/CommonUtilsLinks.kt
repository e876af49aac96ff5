package app.codec

import connection.connector.Connector2
import connection.connector.Payload2

/**
 * Members of CommonUtils that need the program's link types, kept beside it so that CommonUtils
 * builds on its own.
 */

/** Sends one pairing message over the link; the link's ConnectionException reaches the caller. */
fun CommonUtils.sendPairPayload(connector: Connector2, payload: Payload2) {
    connector.send(payload)
}

/** The same send in the forms other callers use: on the link, or with the link first. */
fun Connector2.sendPairPayload(payload: Payload2) = CommonUtils.sendPairPayload(this, payload)

@JvmName("sendPairPayloadTo")
fun sendPairPayload(connector: Connector2, payload: Payload2) = CommonUtils.sendPairPayload(connector, payload)
