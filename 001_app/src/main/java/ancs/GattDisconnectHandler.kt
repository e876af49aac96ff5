/*
 * Handles a GATT disconnect by moving the ANCS state machine to DISCONNECT when there is no
 * current consumer, or when a disconnected address belongs to that consumer; otherwise the state
 * is left unchanged. It reads the consumer and the state straight from the machine and changes
 * them through changeStateInternal.
 */
package ancs

import app.log5.DiscLog
import encoding.ParsingUtils

class GattDisconnectHandler(private val stateMachine: AncsStateMachine) {

    /**
     * Other event types return at once, so any event can be passed here.
     */
    fun handle(event: AncsEvent) {
        if (event !is AncsGattDisconnectEvent) return

        val eventId = event.hashCode()
        val state = stateMachine
        val currentConsumer = state.currentConsumer

        // With no consumer to compare against, the machine still ends in DISCONNECT, recording
        // ANCS_CONSUMER_IS_NULL and the state it left.
        if (currentConsumer == null) {
            DiscLog.reportErrorWithTag("AncsStateMachine",
                "[${state.state}][GATT_DISCONNECT($eventId)] but notificationConsumer is null")
            val previousState = state.state
            state.changeStateInternal(
                newState = AncsState.DISCONNECT,
                event = event,
                error = AncsError(previousState, AncsErrorCode.ANCS_CONSUMER_IS_NULL, event.eventType.name)
            )
            return
        }

        val payload = event.payload
        val disconnectedAddress1 = payload.deviceId
        val disconnectedAddress2 = payload.payload as String?
        val connectingAddress = currentConsumer.connectingAddress
        val publicBluetoothAddress = currentConsumer.publicBluetoothAddress

        DiscLog.logErrorWithTag("AncsStateMachine",
            "[${state.state}][GATT_DISCONNECT($eventId)] " +
            "disconnectedAddresses=[${ParsingUtils.maskLeadingHalf(disconnectedAddress1)},${disconnectedAddress2?.let { ParsingUtils.maskLeadingHalf(it) }}], " +
            "connectingAddresses=[${ParsingUtils.maskLeadingHalf(connectingAddress)},${ParsingUtils.maskLeadingHalf(publicBluetoothAddress)}]")

        // Only a disconnect of the address currently being connected ends the connection
        if (!disconnectedAddress1.isBlank() && disconnectedAddress1 == connectingAddress ||
            disconnectedAddress2 == publicBluetoothAddress) {
            DiscLog.logErrorWithTag("AncsStateMachine",
                "[${state.state}][GATT_DISCONNECT($eventId)] disconnect. " +
                "publicBluetoothAddress=$publicBluetoothAddress, " +
                "connectionId=${currentConsumer.connectionId}")
            state.changeStateInternal(
                newState = AncsState.DISCONNECT,
                event = event,
                error = AncsError(state.state, AncsErrorCode.GATT_DISCONNECT_FINISHED)
            )
        }
    }
}
