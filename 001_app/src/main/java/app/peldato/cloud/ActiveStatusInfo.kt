package app.peldato.cloud

/**
 * Immutable pairing of the update time with the active flag, in the order the callers give them.
 */
data class ActiveStatusInfo(val updateTime: Long, val active: Boolean)
