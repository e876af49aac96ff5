/*
 * An event with only a type, for event types that need no payload.
 */
package ble.scan.machine

class PlainStateMachineEvent(type: EventType) : StateMachineEvent(type) {}
