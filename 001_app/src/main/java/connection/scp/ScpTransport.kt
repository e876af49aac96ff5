/*
 * Byte-level link under SCP: it exposes its connector, delivers incoming bytes to a registered
 * callback, sends raw data, and closes.
 */
package connection.scp

import connection.connector.Connector2

/**
 * 传输层接口
 */
internal interface ScpTransport {
    val connectionInfo: Connector2

    /**
     * 当有数据回调.
     */
    fun setReceiveCallback(callback: (ByteArray) -> Unit)

    /**
     * 发送数据
     */
    fun send(data: ByteArray)

    fun close()
}
