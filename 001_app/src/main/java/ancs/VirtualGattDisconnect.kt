/*
 * Checks whether a GATT disconnect event concerns the current consumer's connection and, if so,
 * moves the state machine to DISCONNECT with GATT_DISCONNECT_FINISHED. With no consumer it moves
 * to DISCONNECT reporting ANCS_CONSUMER_IS_NULL.
 */
package ancs

import app.log5.DiscLog
import encoding.maskLeadingHalf

internal class VirtualGattDisconnect(
    private val event: AncsEvent, private val stateMachine: AncsStateMachine
) {
    fun run() {
        if (event !is AncsGattDisconnectEvent) {
            return
        }

        val eventHashCode = event.hashCode()
        val consumer = stateMachine.currentConsumer
        if (consumer == null) {
            DiscLog.reportErrorWithTag(
                "AncsStateMachine",
                "[${stateMachine.state}][GATT_DISCONNECT($eventHashCode)] but notificationConsumer is null"
            )
            stateMachine.changeStateInternal(
                AncsState.DISCONNECT,
                event,
                AncsError(stateMachine.state, AncsErrorCode.ANCS_CONSUMER_IS_NULL, event.eventType.name),
            )
            return
        }
        // The payload's first component is ignored. The second address is compared with the
        // consumer's connecting address, and the optional third with its public Bluetooth address.
        val (_, disconnectedAddress, connectedAddress) = (event as AncsGattDisconnectEvent).payload

        DiscLog.logError(
            "AncsStateMachine",
            "[${stateMachine.state}][GATT_DISCONNECT($eventHashCode)] disconnectedAddresses=[${disconnectedAddress.maskLeadingHalf()},${connectedAddress?.maskLeadingHalf()}], connectingAddresses=[${consumer.connectingAddress.maskLeadingHalf()},${consumer.publicBluetoothAddress.maskLeadingHalf()}]"
        )
        // A blank disconnected address is excluded from matching, so only the public address
        // comparison can then trigger the disconnect. Any other mismatch leaves the state
        // unchanged.
        if ((disconnectedAddress.isNotBlank() && disconnectedAddress == consumer.connectingAddress) || connectedAddress == consumer.publicBluetoothAddress) {
            DiscLog.logError(
                "AncsStateMachine",
                "[${stateMachine.state}][GATT_DISCONNECT($eventHashCode)] disconnect. publicBluetoothAddress=${consumer.publicBluetoothAddress}, connectionId=${consumer.connectionId}"
            )
            stateMachine.changeStateInternal(
                AncsState.DISCONNECT,
                event,
                AncsError(stateMachine.state, AncsErrorCode.GATT_DISCONNECT_FINISHED),
            )
        }
    }
}
