package connection.scp

/**
 * A step of the SCP handshake, reported to the connection coordinator and to the connect
 * statistics (value).
 */
enum class ScpOperation {
    WRITE_HELLO,
    READ_HELLO,
    WRITE_SYNC,
    READ_SYNC,
    AUTHENTICATE,
    WRITE_SYNC_SECURE,
    READ_SYNC_SECURE;

    val value: String
        get() = name
}
