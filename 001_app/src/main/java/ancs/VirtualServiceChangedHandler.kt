/*
 * Reacts to an UnknownStateEvent by logging it with the current state and the event's hash code;
 * other events return at once.
 */
package ancs

import app.log5.DiscLog

internal suspend fun AncsStateMachine.handleVirtualServiceChanged(event: AncsEvent) {
    if (event !is UnknownStateEvent) return
    DiscLog.logErrorWithTag("AncsStateMachine", "[$state][SERVICE_CHANGED(${event.hashCode()})]")
    throw NullPointerException()
}
