/*
 * Callbacks for server messages, and for error and event codes with messages.
 */
package lan2

interface LanServerListener {

    /**
     * 服务端消息回调
     */
    fun onServerMessage(message: String)

    /**
     * 服务端错误回调
     */
    fun onErrorCode(errorCode: Int, message: String)

    /**
     * 服务端事件回调
     */
    fun onEventCode(eventCode: Int, message: String)
}
