/*
 * Declares the server-side UKEY2 steps that handle raw client init and finish messages.
 */
package app.ukey2

import java.io.Serializable

interface Ukey2Delegate {
    /**
     * 处理来自客户端的初始化
     */
    fun handleClientInit(bs: ByteArray): Result<Any>

    /**
     * 处理来自客户端的结束
     */
    fun handleClientFinish(bs: ByteArray): Serializable
}
