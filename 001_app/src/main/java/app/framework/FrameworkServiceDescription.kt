/*
 * Holds one app service's registration details and defines how instances are ordered, compared and
 * hashed. Ordering looks only at appName, profileId and role. equals and hashCode use the same
 * eleven descriptive fields. They leave out mutable state such as agentId, state, timestamp,
 * enabled, retryCount and registrationParam, so changing those does not change equality or hash.
 */
package app.framework

import app.peer.ChannelDescription
import app.peer.ServiceDescription
import app.peer.ServiceType
import java.util.Objects

/**
 * app中的service描述信息
 */
class FrameworkServiceDescription(
    override val appName: String,
    val appKey: String = "",
    val channels: List<ChannelDescription> = mutableListOf(),
    override val connectivityFlags: Int,
    override var agentId: Int,
    override val profileId: String,
    val version: String = "1",
    override val role: Int,
    val channelMask: Int = 0,
    val capability: Int = 1,
    val subRole: Int = 0,
    val subType: Int = 0,
    val protocolVersion: Int = 1,
    var state: Int = 1,
    val extraInfo: String = "",
    val serviceType: Int = 1,
    @JvmField var timestamp: Long = 0,
    val connectMode: ServiceType = ServiceType.STATIC,
    @JvmField var enabled: Boolean = true,
    @JvmField var retryCount: Int = 0,

    ) : ServiceDescription, Comparable<FrameworkServiceDescription> {

    /** The registration parameters of the client that registered this service (see ConnectionHolder). */
    @JvmField
    var registrationParam: String? = null

    /**
     * Filled once at construction into a new list, so it does not follow later changes to the
     * channels list.
     */
    val channelIds: ArrayList<Int> =
        channels.mapTo(ArrayList(channels.size)) { m -> m.channelId }

    /**
     * Names differing only in case fall through to profileId, then role. Otherwise names compare
     * case-insensitively. Only these three fields count, so this can return 0 for objects that
     * equals treats as different.
     */
    override fun compareTo(other: FrameworkServiceDescription): Int {
        return if (!this.appName.equals(other.appName, true)) {
            this.appName.compareTo(other.appName, true)
        } else {
            if (this.profileId == other.profileId) {
                // Same name and profile: role 2 against role 5 gives -3, so the lower role sorts
                // first.
                this.role - other.role
            } else {
                // Unlike appName, profileId is compared case-sensitively.
                this.profileId.compareTo(other.profileId)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Needs the exact class, so null and any other type are unequal.
        if (other?.javaClass != FrameworkServiceDescription::class.java) return false
        other as FrameworkServiceDescription
        return this.role == other.role &&
                this.connectivityFlags == other.connectivityFlags &&
                this.serviceType == other.serviceType &&
                this.subRole == other.subRole &&
                this.subType == other.subType &&
                this.extraInfo == other.extraInfo &&
                this.appName == other.appName &&
                this.appKey == other.appKey &&
                this.channels == other.channels &&
                this.profileId == other.profileId &&
                this.version == other.version
    }

    /**
     * Hashes exactly the fields equals compares, so equal instances hash alike.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            this.extraInfo,
            this.serviceType,
            this.subRole,
            this.subType,
            this.role,
            this.appName,
            this.appKey,
            this.channels,
            this.connectivityFlags,
            this.profileId,
            this.version
        )
    }

    /**
     * Prints only identifying fields; state, timestamp and flags are left out.
     */
    override fun toString(): String {
        return "FrameworkServiceDescription(" +
                "profileId='$profileId', " +
                "agentId=$agentId, " +
                "role=$role, " +
                "channel=$channels, " +
                "connectivityFlags=$connectivityFlags, " +
                "appName='$appName')"
    }
}
