package app.devicename

import java.security.SecureRandom

/**
 * One logical channel of the transport framework on an accessory's link. configure() gives it the
 * channel id its frames carry (5 heartbeat, 6 network quality, 7 insecure BT SCP, ...); the
 * session id the senders key on is that same id.
 */
class SessionChannel private constructor(val accessoryId: Long) {

    /** The channel id; a field, as the Java filters read it (MatchLongPredicate). */
    @JvmField
    @Volatile
    var id: Long = 0L

    val channelId: Long
        get() = id

    /** Whether frames on this channel are encrypted. */
    @Volatile
    var isEncrypted: Boolean = false
        private set

    @Volatile
    var isClosed: Boolean = false
        private set

    val sessionId: Long
        get() = channelId

    fun configure(channelId: Long, encrypted: Boolean) {
        this.id = channelId
        this.isEncrypted = encrypted
    }

    fun close() {
        isClosed = true
    }

    override fun toString(): String =
        "SessionChannel(accessoryId=$accessoryId, channelId=$channelId, encrypted=$isEncrypted, closed=$isClosed)"

    companion object {
        /** Shared source of padding and nonces for the transport layer (TransportLimits). */
        @JvmField
        val secureRandom = SecureRandom()

        @JvmStatic
        fun create(accessoryId: Long): SessionChannel = SessionChannel(accessoryId)
    }
}
