package lan2

/**
 * accept 回调
 */
interface LanAcceptCallback {

    /**
     * 服务端准备就绪
     */
    fun onServerReady()

    /**
     * 客户端连接上
     */
    fun onClientAccepted(channel: ApInfo)

    /**
     * 客户端验证失败
     */
    fun onClientRejected(channel: ApInfo)

    /**
     * channel 关闭或者出现异常
     */
    fun onServerClosed(channel: ApInfo)
}
