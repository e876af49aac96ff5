package app.peer

import android.net.Uri
import android.os.ParcelFileDescriptor
import app.connection.server.AgentEventListener
import discovery5.IosShareDiscovery
import app.connection.server.FilePayloadListener
import app.connection.server.PayloadEventListener
import app.connection.server.PayloadStatusListener
import connection.connector.ConnectorType

/**
 * 连接器绑定器接口，用于管理不同类型的连接器
 */
interface ConnectorBinder {

    /**
     * 检查指定类型与地址的连接
     * @param connectorType 连接器类型
     * @param address 目标地址
     * @return 检查结果
     */
    fun hasConnection(connectorType: Int, address: String): Boolean

    /**
     * 检查当前连接状态
     * @return IosShareDiscovery 连接状态信息
     */
    fun checkFlag(): IosShareDiscovery

    /**
     * 检查指定类型的连接是否支持
     * @param connectorType 连接器类型
     * @return 是否支持
     */
    fun isSupported(connectorType: Int): Boolean

    /**
     * 检查指定类型的连接是否启用
     * @param connectorType 连接器类型
     * @return 是否启用
     */
    fun isEnabled(connectorType: Int): Boolean

    /**
     * 发送字节数据
     * @param data 要发送的字节数据
     * @return 发送结果状态码
     */
    fun sendBytes(data: ByteArray): Int

    /**
     * 设置数据事件监听器
     * @param listener 数据事件监听器
     */
    fun setPayloadListener(listener: PayloadStatusListener)

    /**
     * 检查指定类型的连接是否准备就绪
     * @param connectorType 连接器类型
     * @return 是否准备就绪
     */
    fun isReady(connectorType: Int): Boolean

    /**
     * 获取连接ID
     * @return 连接唯一标识符
     */
    fun getConnectionId(): Long

    /**
     * 获取连接器类型
     * @return 连接器类型标识
     */
    fun getConnectorType(): ConnectorType

    /**
     * 设置连接事件监听器
     * @param listener 连接事件监听器
     */
    fun setConnectListener(listener: PayloadEventListener)

    /**
     * 设置关闭事件监听器
     * @param listener 关闭事件监听器
     */
    fun setCloseListener(listener: FilePayloadListener)

    /**
     * 写入文件描述符数据
     * @param fileDescriptor 文件描述符
     * @return 写入结果状态码
     */
    fun writeFd(fileDescriptor: ParcelFileDescriptor): Int

    /**
     * 通过URI打开资源
     * @param uri 资源URI
     * @return 操作结果状态码
     */
    fun openUri(uri: Uri): Int

    /**
     * 设置错误事件监听器
     * @param listener 错误事件监听器
     */
    fun setErrorListener(listener: AgentEventListener)
}
