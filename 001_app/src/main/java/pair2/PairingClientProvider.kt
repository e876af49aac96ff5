/*
 * Converts whatever implements it into a Payload2.
 */
package pair2

import connection.connector.Payload2

interface PairingClientProvider{
    fun toPayload(): Payload2
}
