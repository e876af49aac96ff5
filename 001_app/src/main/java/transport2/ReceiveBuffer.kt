package transport2

/**
 * The receive side of one session channel: the queue its incoming frames are kept under, the link
 * port they come in on and the flow-control window (TrafficController sets maxWindowSize from the
 * connection's config).
 */
class ReceiveBuffer private constructor() {

    /** Largest amount of received data the window lets the sender have outstanding. */
    @JvmField
    @Volatile
    var maxWindowSize: Long = DEFAULT_WINDOW_SIZE

    @Volatile
    var type: Int = 0
        private set

    /** The key of the session queue this buffer receives for (the channel's session id). */
    @Volatile
    var queueId: Long = -1L
        private set

    @Volatile
    var port: Int = 0
        private set

    fun setup(type: Int, queueId: Long, port: Int) {
        this.type = type
        this.queueId = queueId
        this.port = port
    }

    override fun toString(): String =
        "ReceiveBuffer(type=$type, queueId=$queueId, port=$port, maxWindowSize=$maxWindowSize)"

    companion object {
        const val DEFAULT_WINDOW_SIZE = 128 * 1024L

        @JvmStatic
        fun allocate(): ReceiveBuffer = ReceiveBuffer()
    }
}
