package connection.raw

interface RawConnection {
    val connectionId: Long

    val serviceType: ConnectType2

    val deviceAddress: String

    val agentAddress: ByteArray

    fun send(data: ByteArray)

    fun sendWithFlag(data: ByteArray, compress: Boolean)

    /**
     * 消息处理
     */
    fun setMessageHandler(handler: suspend (RawPacket) -> Unit)

    fun setStateListener(listener: suspend (ByteArray) -> Unit)

    fun setErrorHandler(handler: (ConnectionState) -> Unit)

    fun startReceiving()

    fun isOpen(): Boolean

    fun close()

    /** Closes the connection because its link went into state, which the error handler hears of. */
    fun close(state: ConnectionState)
}
