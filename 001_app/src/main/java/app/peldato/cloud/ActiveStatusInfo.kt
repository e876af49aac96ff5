package app.peldato.cloud

/**
 * Immutable pairing of the active flag with its update time.
 */
data class ActiveStatusInfo(val active: Boolean, val updateTime: Long)
