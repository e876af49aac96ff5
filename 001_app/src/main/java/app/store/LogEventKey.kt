/*
 * Pairs a log tag with an event id; data class equality makes it a map key.
 */
package app.store

internal data class LogEventKey(val logTag: String, val eventId: String)
