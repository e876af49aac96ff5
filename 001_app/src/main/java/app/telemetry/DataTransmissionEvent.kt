package app.telemetry

/**
 * Since counters take no part in equality, a set keeps one entry per profileId even while its
 * counts change.
 */
data class DataTransmissionEvent(
    val profileId: String,
    var sendCount: Int = 0,
    var receiveCount: Int = 0
) {
    // events are told apart by profile only, the counters do not count
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other !is DataTransmissionEvent) {
            return false
        }
        return profileId == other.profileId
    }

    override fun hashCode(): Int = profileId.hashCode()
}
