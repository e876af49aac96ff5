package bluetooth3

/**
 * The scan or advertise type a remote-service caller names by number. The callers give no
 * numbers, so they follow the declaration order: NORMAL 0, SENSELESS 1, CHRE_SENSELESS 2; any
 * other number is no type (null).
 */
enum class CallbackType(val value: Int) {
    NORMAL(0),
    SENSELESS(1),
    CHRE_SENSELESS(2);

    companion object {
        fun fromValue(value: Int): CallbackType? = values().firstOrNull { it.value == value }
    }
}
