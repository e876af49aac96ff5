package connection.scp

/**
 * Type of an SCP protocol message (TypedMessage.msgType): the handshake steps hello (0), sync (1)
 * and sync secure (2), the FenbeDex key exchange rounds, and the disconnect notice (65535).
 */
enum class MsgType(val code: Int) {
    HELLO(0),
    SYNC(1),
    SYNC_SECURE(2),
    FENBEDEX_BUILD(3),
    FENBEDEX_PROCESS(4),
    FENBEDEX_FINISHED(5),
    UKEY2_CLIENT_INIT(6),
    UKEY2_SERVER_INIT(7),
    DISCONNECT(65535);

    companion object {
        val all: List<MsgType> = values().toList()
    }
}
