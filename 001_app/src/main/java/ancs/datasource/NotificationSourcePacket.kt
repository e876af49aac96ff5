package ancs.datasource

/**
 * One Notification Source event, with notificationUid held as a String rather than raw bytes.
 */
data class NotificationSourcePacket(

        /**
         * NotificationUID: The four-byte UID for the iOS notification
         */
        val notificationUid: String,

        val eventId: EventType,

        val eventFlags: Set<EventFlag>,

        val categoryId: EventCategory,

        val categoryCount: Int
)
