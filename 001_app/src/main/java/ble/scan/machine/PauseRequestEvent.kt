/*
 * Asks an active scan to pause into PARK for timeoutMillis.
 */
package ble.scan.machine

class PauseRequestEvent(val timeoutMillis: Long) : StateMachineEvent(EventType.PAUSE_REQUEST)
