package scp2

/**
 * Handshake state of an SCP protocol session, in the order it is reached: business packets are
 * only taken once SYNC is reached, a disconnect notice once HELLO is.
 */
internal enum class IdGenerator {
    INIT,
    HELLO,
    SYNC,
    SYNC_SECURE,
}
