/*
 * Turns any compat SCP state it receives into a CompatScpConnectionEvent with error code -1 and
 * passes its bytes, with the stored deviceId, to the callback; the callback's Boolean is ignored.
 */
package app.connection.server

import com.oplus.pantaconnect.agents.CompatScpConnectionEvent
import connection.raw.ConnectionState as CompatScpState

class CompatScpErrorEventLambda(
    private val deviceId: String,
    private val callback: (deviceId: String, ByteArray) -> Boolean
)
: 
(CompatScpState) -> Unit{
    override fun invoke(event: CompatScpState) {
        val event = CompatScpConnectionEvent.newBuilder()
            .setErrorCode(-1)
            .build()
        callback(deviceId, event.toByteArray())
    }
}
