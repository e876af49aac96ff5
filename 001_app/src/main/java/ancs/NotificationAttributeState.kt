/*
 * Wraps a NotificationAttribute as the NOTIFICATION_ATTRIBUTE event for the ANCS state machine.
 */
package ancs

import payload.NotificationAttribute

class NotificationAttributeState(
    val request: NotificationAttribute
) : AncsEvent(AncsEventType.NOTIFICATION_ATTRIBUTE)
