package app.ukey2

import exceptions.WrappedException

/**
 * 将请求转交给 ukey2 代理，没有代理时返回失败结果。
 */
class Ukey2Gateway(private val delegate: Ukey2Delegate?) {

    /**
     * 处理来自客户端的初始化
     */
    fun handleClientInit(
        bs: ByteArray
    ): Result<Any> {
        // A null delegate yields a failure Result instead of throwing.
        return delegate?.handleClientInit(bs) ?: Result.failure<Any>(
            WrappedException("can not find ukey2 delegate.")
        )
    }

    /**
     * 处理来自客户端的结束
     */
    fun handleClientFinish(
        bs: ByteArray
    ): Any {
        // Returns either the delegate's value or a failure Result when there is no delegate.
        return delegate?.handleClientFinish(bs) ?: Result.failure<Any>(
            WrappedException("can not found server delegate")
        )
    }
}
