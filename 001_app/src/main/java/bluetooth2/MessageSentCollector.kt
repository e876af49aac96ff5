/*
 * Settles the connection's sendResult from a write-callback message, so whoever awaits it learns
 * how the send went. A status arg of 0 completes it with true, and any other status completes it
 * exceptionally with a ConnectorException. Each outcome is logged with the message type, at info
 * on success or at warn on failure.
 */
package bluetooth2

import app.logging2.ConnectionLog
import bluetooth3.BluetoothConstants
import connection.connector.ConnectorException
import gattserver.GattMessageData

class MessageSentCollector(private val connection: BluetoothGattConnection) : suspend (GattMessageData) -> Unit {
    override suspend fun invoke(message: GattMessageData) {
        BluetoothConstants.Factory.createConstants()
        // status 0 means the write went through
        val success = message.arg == 0
        if (success) {
            connection.sendResult.complete(true)
            ConnectionLog.info("BluetoothGattConnectionImpl", "send payload success, type: ${message.msgType}")
        } else {
            ConnectionLog.warn("BluetoothGattConnectionImpl", "send payload failed, type: ${message.msgType}")
            connection.sendResult.completeExceptionally(ConnectorException("onCharacteristicWrite callback fail, sendPayload fail."))

        }
    }

}
