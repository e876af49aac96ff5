/*
 * Base of all machine events; handlers select the ones they handle by casting to a subclass.
 */
package ble.scan.machine

open class StateMachineEvent(val type: EventType) {}
