package transport2

import app.devicename.ConnectionManager
import app.devicename.DefaultSessionCallback
import app.framework.TransferPacket
import app.psm.ServiceResolver
import app.send.SendResult
import datatrans.logging.DatatransLog
import protocol.message.Frame
import protocol.message.MessageItem
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.atomic.AtomicLong

/**
 * The send side of the accessory transport, one per process. A session is configured for an
 * accessory with its priority before it sends; each configured session keeps its own queue of
 * outgoing frames, keyed by the frame's tag (the session's channel id), which are written to the
 * accessory's link (the connection engine) with their transport header. A frame read from a link
 * goes to the listener of its session ([receive]).
 */
class TransportSender private constructor() {

    /**
     * Transport events. Every callback has an empty default, so a listener overrides only the ones
     * it acts on.
     */
    interface Listener {
        fun onConnectionStateChanged(packet: TransferPacket) {}
        fun onMessageReceived(accessoryId: Long, sessionId: Long, message: Frame?) {}
        fun onSessionSpaceAvailable(accessoryId: Long, sessionId: Long) {}
        fun onPacketSent(packet: TransferPacket?) {}
        fun onMessageLost(accessoryId: Long, sessionId: Long) {}
        fun onSessionFlushed(accessoryId: Long, sessionId: Long) {}
        fun onSessionOpened(accessoryId: Long, sessionId: Long) {}
        fun onSessionPaused(accessoryId: Long, sessionId: Long) {}
        fun onSessionResumed(accessoryId: Long, sessionId: Long) {}
        fun onSessionDisconnected(accessoryId: Long, sessionId: Long) {}
        fun onSessionReset(accessoryId: Long, sessionId: Long) {}
        fun onChannelOpened(accessoryId: Long, channelId: Long) {}
        fun onChannelClosed(accessoryId: Long, channelId: Long) {}
        fun onChannelReady(accessoryId: Long, channelId: Long) {}
    }

    /** The listener form the accessory managers implement. */
    interface TransportListener : Listener

    /** One configured session: its settings and its queue, highest priority and then oldest first. */
    class Session(
        val accessoryId: Long,
        val sessionId: Long,
        val type: Int,
        val priority: Int,
        val attributes: List<Any?>,
    ) {
        val frames = PriorityBlockingQueue<QueuedFrame>(16)

        /** The listener of this session's frames, when it has one of its own (a service connection's). */
        @Volatile
        var listener: Listener? = null
    }

    class QueuedFrame(val frame: Frame, private val sequence: Long) : Comparable<QueuedFrame> {
        override fun compareTo(other: QueuedFrame): Int =
            if (frame.priority != other.frame.priority) other.frame.priority.compareTo(frame.priority)
            else sequence.compareTo(other.sequence)
    }

    /** The queues of all configured sessions, by accessory id and then session id. */
    inner class SendQueue {
        private val counter = AtomicLong()

        /**
         * Queues the frame on its accessory's session (the frame's tag). Without a configured
         * session nothing is queued and SEND_ERROR_INVALID_PARAMS comes back; so it does when a
         * queued frame could not be written.
         */
        fun enqueue(accessoryId: Long, frame: Frame): SendResult.SendStatus {
            val session = sessions[accessoryId]?.get(frame.tag)
            if (session == null) {
                DatatransLog.warnWithTag(TAG, "enqueue: no session ${frame.tag} for accessory $accessoryId")
                return SendResult.SendStatus.SEND_ERROR_INVALID_PARAMS
            }
            frame.accessoryId = accessoryId
            // A frame with no priority of its own goes at its session's.
            if (frame.priority == 0) frame.priority = session.priority
            session.frames.add(QueuedFrame(frame, counter.incrementAndGet()))
            if (!write(session)) return SendResult.SendStatus.SEND_ERROR_INVALID_PARAMS
            return SendResult.SendStatus.SEND_SUCCESS
        }

        /** Writes the session's queued frames, highest priority first, to the accessory's link. */
        private fun write(session: Session): Boolean {
            val engine = runCatching { ServiceResolver.invoke().engine }.getOrNull()
            var written = true
            while (true) {
                val frame = session.frames.poll()?.frame ?: return written
                if (engine == null || !ProtocolFrameUtils.formHeader(0, 0, false, frame)) {
                    DatatransLog.warnWithTag(TAG, "a frame of session ${session.sessionId} for ${session.accessoryId} was not written")
                    written = false
                    continue
                }
                val item = MessageItem(session.accessoryId, session.sessionId).apply { mMessage = frame }
                val status = engine.sendByte(session.accessoryId, session.sessionId, item)
                if (status != 0.toByte()) {
                    DatatransLog.warnWithTag(TAG, "no link took the frame of session ${session.sessionId} for ${session.accessoryId}")
                }
            }
        }
    }

    private val sessions = ConcurrentHashMap<Long, ConcurrentHashMap<Long, Session>>()

    val queue = SendQueue()

    @Volatile
    var listener: Listener? = null

    @Volatile
    var sessionListener: Listener? = null

    /** The listeners of the sessions each manager keeps (heartbeat 5, network quality 6, SCP 7). */
    private val sessionListeners = ConcurrentHashMap<Long, Listener>()

    /** Sets [listener] as the one that hears the frames of session [sessionId] and the transport's events. */
    fun listen(sessionId: Long, listener: Listener) {
        sessionListeners[sessionId] = listener
        this.listener = listener
    }

    /** Sets [listener] as the one that hears the frames of the accessory's configured session [sessionId]. */
    fun listen(accessoryId: Long, sessionId: Long, listener: Listener) {
        sessions[accessoryId]?.get(sessionId)?.listener = listener
    }

    /**
     * A frame read from the accessory's link: the default session's (0, the service connection
     * messages) goes to DefaultSessionCallback, a session with a listener of its own to it, a
     * manager's session to the listener set for it, and any other (DataBus) to [sessionListener].
     */
    fun receive(accessoryId: Long, frame: Frame) {
        val sessionId = frame.tag
        if (sessionId == ConnectionManager.DEFAULT_SESSION_ID) {
            val message = MessageItem(accessoryId, sessionId).apply { mMessage = frame }
            DefaultSessionCallback(ConnectionManager.getInstance(), accessoryId).onMessage(message, null)
            return
        }
        val target = sessions[accessoryId]?.get(sessionId)?.listener ?: sessionListeners[sessionId] ?: sessionListener
        target?.onMessageReceived(accessoryId, sessionId, frame)
            ?: DatatransLog.warnWithTag(TAG, "no listener for session $sessionId of $accessoryId")
    }

    /**
     * Configures (or configures again) a session of the accessory with its type and priority; the
     * remaining values describe the link and are kept with the session.
     */
    fun configureSession(accessoryId: Long, sessionId: Long, type: Int, priority: Int, vararg attributes: Any?) {
        DatatransLog.debugWithTag(TAG, "configureSession: accessory $accessoryId, session $sessionId, priority $priority")
        sessions.getOrPut(accessoryId) { ConcurrentHashMap() }[sessionId] =
            Session(accessoryId, sessionId, type, priority, attributes.toList())
    }

    // The names the callers configure a session under.
    fun register(accessoryId: Long, sessionId: Long, type: Int, priority: Int, vararg attributes: Any?) =
        configureSession(accessoryId, sessionId, type, priority, *attributes)

    fun configSession(accessoryId: Long, sessionId: Long, type: Int, priority: Int, vararg attributes: Any?) =
        configureSession(accessoryId, sessionId, type, priority, *attributes)

    fun send(accessoryId: Long, sessionId: Long, type: Int, priority: Int, vararg attributes: Any?) =
        configureSession(accessoryId, sessionId, type, priority, *attributes)

    /**
     * Configures a session with the size of its receive buffer instead of a priority (the DataBus
     * form): it sends at normal priority, and the buffer size leads the link values kept with it.
     */
    fun configure(accessoryId: Long, sessionId: Long, type: Int, bufferSize: Int, vararg attributes: Any?) =
        configureSession(accessoryId, sessionId, type, TransportLimits.PRIORITY_NORMAL, bufferSize, *attributes)

    /** Whether the accessory has a configured session with this id. */
    fun hasSessionQueue(accessoryId: Long, sessionId: Long): Boolean =
        sessions[accessoryId]?.containsKey(sessionId) == true

    /**
     * Queues a frame for the accessory under this sender's lock. A null frame (one that could not
     * be built) is not sent.
     */
    fun send(accessoryId: Long, frame: Frame?): SendResult.SendStatus {
        if (frame == null || accessoryId == -1L) {
            return SendResult.SendStatus.SEND_ERROR_INVALID_PARAMS
        }
        return synchronized(this) { queue.enqueue(accessoryId, frame) }
    }

    companion object {
        private const val TAG = "TransportManager"

        private val INSTANCE by lazy { TransportSender() }

        @JvmStatic
        fun getInstance(): TransportSender = INSTANCE

        @JvmStatic
        fun get(): TransportSender = INSTANCE

        @JvmStatic
        fun instance(): TransportSender = INSTANCE
    }
}
