/*
 * Event requesting a pause, built with no message type.
 */
package app.thread

class PauseEvent : DiscoverEvent(null)
