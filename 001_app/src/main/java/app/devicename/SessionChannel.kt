package app.devicename

import java.security.SecureRandom
import transport2.ReceiveBuffer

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

    /** The channel's receive buffer (its flow-control window); a field, as TrafficController reads it. */
    @JvmField
    @Volatile
    var queue: ReceiveBuffer? = null

    /** The receive buffer under the name the DataBus session sets it by; allocated before use. */
    var receiver: ReceiveBuffer
        get() = checkNotNull(queue) { "receive buffer of channel $id not allocated" }
        set(value) {
            queue = value
        }

    /** The key of the session queue the channel's frames are kept under: the session id. */
    val receiverQueue: Long
        get() = sessionId

    /** Readies the channel for a send: the buffer that takes the peer's answers is allocated. */
    fun prepareSend() {
        if (queue == null) queue = ReceiveBuffer.allocate()
    }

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
