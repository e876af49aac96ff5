package connection.raw

interface RawSession {
    fun sendWithAck(data: ByteArray, listener: ProcessConnectionListener)

    /**
     * 主动发送唤醒包, 但不获取连接
     */
    fun sendWakeup(data: ByteArray, wakeupInfo: WakeupInfo)

    /** Null when no connection has this id and agent address. */
    fun findConnection(connectionId: Long, data: ByteArray): RawConnection?

    fun setMode(mode: Int)

    /**
     * The acquired connection or its failure reaches the callback as a Result.
     */
    fun acquireConnection(request: ConnectRequest, callback: (Result<RawConnection>) -> Unit)
}
