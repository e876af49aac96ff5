package app.peer

import device2.ConnectConfig
import device2.ConnectProtocol
import device2.DeviceInfo2
import device2.UidType
import transport.AgentLifecycleListener
import transport.AgentStateListener

/**
 * 连接会话接口，定义了设备间的连接管理、数据传输和通道创建能力
 */
interface ConnectionSession {
    /**
     * 设置心跳间隔
     * @param interval 心跳间隔时间
     */
    fun setHeartbeatInterval(interval: Long)

    /**
     * 获取已连接的设备列表
     * @return 已连接设备信息列表
     */
    fun getConnectedDevices(): List<DeviceInfo2>

    /**
     * 注册连接生命周期监听器
     * @param listener 生命周期监听器
     */
    fun registerListener(listener: AgentLifecycleListener)

    /**
     * 取消注册连接生命周期监听器
     * @param listener 要移除的监听器
     */
    fun unregisterListener(listener: AgentLifecycleListener)

    /**
     * 发送数据
     * @param data 要发送的字节数据
     * @param protocol 连接协议类型
     * @param uidType UID类型
     * @return 发送是否成功
     */
    fun sendData(data: ByteArray, protocol: ConnectProtocol, uidType: UidType): Boolean

    /**
     * 更新会话配置
     * @param sessionId 会话ID
     * @param config 连接配置
     */
    fun updateSession(sessionId: Long, config: ConnectConfig)

    /**
     * 创建通信通道
     * @param channelName 通道名称
     * @param accessKey 访问密钥
     * @param stateListener 状态监听器
     * @return 创建的通道ID
     */
    fun createChannel(channelName: String, accessKey: String, stateListener: AgentStateListener): Long

    /**
     * 建立连接
     * @param address 目标地址
     * @param protocol 连接协议
     * @param uidType UID类型
     * @return 连接是否成功
     */
    fun connect(address: String, protocol: ConnectProtocol, uidType: UidType): Boolean

    /**
     * 断开连接
     */
    fun disconnect()

    /**
     * 设置认证凭据
     * @param username 用户名
     * @param password 密码
     */
    fun setCredentials(username: String, password: String)
}
