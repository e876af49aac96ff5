package discovery.usecase

/**
 * Holds the channel that the taldenia contract services share; BlrDiscover opens it when the
 * first of them starts and closes it when the last one stops.
 */
class NetlessChannelHolder {

    @Volatile
    var channel: NetlessChannel? = null

    /** A channel that can be opened and closed again. */
    interface NetlessChannel {
        fun open()
        fun close()
    }
}
