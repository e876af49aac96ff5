/*
 * Callback that receives a StateMachineEventRelay through onResult.
 */
package app.ble.scan

import ble.scan.machine.StateMachineEventRelay

interface ResultCallback {
    fun onResult(result: StateMachineEventRelay)
}
