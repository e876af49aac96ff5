package ancs

import device.db.TaggedValue

/**
 * Carries the removed notification. Its event type is always NOTIFICATION_REMOVED.
 */
class NotificationRemovedEvent(
    val notification: TaggedValue,
) : AncsEvent(AncsEventType.NOTIFICATION_REMOVED)
