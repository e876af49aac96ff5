/*
 * Handles a GATT disconnect while connecting. Any such event is logged with both addresses masked,
 * reported as ANCS_GATT_DISCONNECT_WHEN_CONNECTING, and moves the state machine to DISCONNECT. The
 * addresses are only logged and never compared.
 */
package ancs

import app.ancs2.AncsEventReporter
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.log5.DiscLog
import encoding.maskLeadingHalf

class GattDisconnectSubscriber(private val stateMachine: AncsStateMachine) {

    suspend fun invoke(event: AncsEvent) {
        if (event !is AncsGattDisconnectEvent) {
            return
        }

        val reqHashCode = event.hashCode()
        val (_, bluetoothAddress, publicBluetoothAddress) = event.payload
        // The public address may be null, so it is masked only when present and otherwise logs as
        // null.
        DiscLog.logError("AncsStateMachine", "[${stateMachine.state}][GATT_DISCONNECT($reqHashCode)] disconnect, publicBluetoothAddress=${publicBluetoothAddress?.maskLeadingHalf()}, bluetoothAddress=${bluetoothAddress.maskLeadingHalf()}")

        AncsEventReporter.captureConnectError(Result.failure<Unit>(ServiceException(ErrorCode2.ANCS_GATT_DISCONNECT_WHEN_CONNECTING)))
        stateMachine.changeStateInternal(AncsState.DISCONNECT, event, AncsError(stateMachine.state, AncsErrorCode.GATT_DISCONNECT_FINISHED))
    }
}
