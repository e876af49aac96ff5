/*
 * Event with no message type, which ParkTimeoutTransition checks for.
 */
package app.thread

class ParkEvent : DiscoverEvent(null)
