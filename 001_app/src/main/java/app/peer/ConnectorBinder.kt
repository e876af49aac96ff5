package app.peer

import android.net.Uri
import android.os.ParcelFileDescriptor
import app.connection.server.AgentEventListener
import app.accessory.AccessoryInfo
import app.connection.server.FilePayloadListener
import app.connection.server.PayloadEventListener
import app.connection.server.PayloadStatusListener
import connection.connector.ConnectorType

/**
 * 连接器绑定器接口，用于管理不同类型的连接器
 */
interface ConnectorBinder {

    /**
     * 检查指定传输任务与包名的权限
     * @param transactionId 传输任务id
     * @param packageName 包名
     * @return 检查结果
     */
    fun checkPermission(transactionId: Int, packageName: String): Boolean

    /**
     * 对端配件的状态信息
     */
    val stateInfo: AccessoryInfo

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
    fun writeBytes(byteArray: ByteArray): Int

    /**
     * 设置数据事件监听器
     * @param listener 数据事件监听器
     */
    fun setDataListener(listener: PayloadStatusListener)

    /**
     * 检查指定类型的连接是否准备就绪
     * @param connectorType 连接器类型
     * @return 是否准备就绪
     */
    fun isReady(connectorType: Int): Boolean

    /**
     * 连接唯一标识符
     */
    val connectionId: Long

    /**
     * 连接器类型标识
     */
    val connectorType: ConnectorType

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
