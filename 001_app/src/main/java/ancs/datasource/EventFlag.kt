package ancs.datasource

/**
 * ANCS Notification Source event flags; value is the flag's bit in the flags byte.
 */
enum class EventFlag(val value: Int) {
    EVENT_FLAG_SILENT(1),
    EVENT_FLAG_IMPORTANT(1 shl 1),
    EVENT_FLAG_PRE_EXISTING(1 shl 2),
    EVENT_FLAG_POSITIVE_ACTIVE(1 shl 3),
    EVENT_FLAG_NEGATIVE_ACTIVE(1 shl 4),
}
