/*
 * Empty action for controllers that need a handler for an event.
 */
package advertise2

internal val NoOpAction: () -> Unit = {}
