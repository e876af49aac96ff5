/*
 * Reports the end of a park period, identified by its ParkToken.
 */
package ble.scan.machine

class PauseTimeoutRequestEvent(
    val token: ParkToken
) : StateMachineEvent(EventType.PAUSE_TIMEOUT_REQUEST)
