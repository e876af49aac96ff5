package com.oplus.peldato.datatrans.temp.statistics.bean

/**
 * Represents a notify app event.
 *
 * @param profileId Profile id of the application.
 * @param notifyCount The notification count.
 */
data class NotifyAppEvent(
    val profileId: String,
    var notifyCount: Int = 1
) {
    /**
     * Equality looks only at profileId, so events with the same profile but different notifyCount
     * are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other !is NotifyAppEvent) {
            return false
        }
        return profileId == other.profileId
    }

    /**
     * Hashes only profileId to match equals, so changing notifyCount keeps the event findable in
     * hashed collections.
     */
    override fun hashCode(): Int {
        return profileId.hashCode()
    }

    override fun toString(): String {
        return "NotifyAppEvent(" +
                "profileId=$profileId" +
                ", notifyCount=$notifyCount" +
                ")"
    }
}
