/*
 * Holds send and receive counts for one profile; equality and hashing use only profileId, so
 * events differing only in counts compare equal and act as one map key.
 */
package com.heytap.accessory.statistic.bean

/**
 * Data transmission
 */
data class DataTransmissionEvent(
        val profileId: String,
        var sendCount: Int = 0,
        var receiveCount: Int = 0
) {
        override fun equals(other: Any?): Boolean {
                if (other == null) {
                        return false
                }
                if (other !is DataTransmissionEvent) {
                        return false
                }
                return this.profileId == other.profileId
        }

        /**
         * Hashing profileId alone matches equals, so equal events always share a hash.
         */
        override fun hashCode(): Int {
                return this.profileId.hashCode()
        }
}
