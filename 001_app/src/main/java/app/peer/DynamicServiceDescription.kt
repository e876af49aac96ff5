/*
 * A ServiceDescription assembled at runtime from a profile id, role, channel and app name. It
 * always reports connectivity flags 0xFF and agent id -1.
 */
package app.peer

class DynamicServiceDescription constructor(
    override val profileId: String,
    override val role: Int,
    val channel: ChannelDescription,
    override val appName: String
) : ServiceDescription {
    /**
     * The value is constant, so every instance reports all eight low flag bits set.
     */
    override val connectivityFlags: Int get() = 0xFF
    override val agentId: Int get() = -1

    override fun toString(): String {
        return "DynamicServiceDescription(" +
                "profileId='$profileId', " +
                "agentId=-1, " +
                "role=$role, " +
                "channel=$channel, " +
                "connectivityFlags=255, " +
                "appName='$appName'" +
                ")"
    }
}
