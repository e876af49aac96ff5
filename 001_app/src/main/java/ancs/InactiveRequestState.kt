/*
 * Wraps an InactiveRequest as the INACTIVE_REQUEST event for the ANCS state machine.
 */
package ancs

import payload.InactiveRequest

class InactiveRequestState(
    val request: InactiveRequest
) : AncsEvent(AncsEventType.INACTIVE_REQUEST)
