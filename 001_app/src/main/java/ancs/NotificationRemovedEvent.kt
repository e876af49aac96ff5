/*
 * Event of type NOTIFICATION_REMOVED that carries the removed notification's attributes.
 */
package ancs

import payload.NotificationAttribute

class NotificationRemovedEvent(
    val notification: NotificationAttribute,
) : AncsEvent(AncsEventType.NOTIFICATION_REMOVED)
