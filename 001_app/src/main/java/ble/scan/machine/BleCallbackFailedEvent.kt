/*
 * Carries the error code from a failed scan callback to the state machine.
 */
package ble.scan.machine

import app.contract.ErrorCode2

class BleCallbackFailedEvent(
    val errorCode: ErrorCode2
) : StateMachineEvent(EventType.BLE_CALLBACK_FAILED)
