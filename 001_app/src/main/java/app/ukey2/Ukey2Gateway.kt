package app.ukey2

import exceptions.KeyPair2
import exceptions.WrappedException

/**
 * 将请求转交给 ukey2 代理，没有代理时返回失败结果。
 */
class Ukey2Gateway(private val delegate: Ukey2Delegate?) {

    /**
     * 处理来自客户端的初始化
     */
    @Suppress("UNCHECKED_CAST")
    fun handleClientInit(
        bs: ByteArray
    ): Result<KeyPair2> {
        // A null delegate yields a failure Result instead of throwing.
        return delegate?.handleClientInit(bs) as Result<KeyPair2>? ?: Result.failure<KeyPair2>(
            WrappedException("can not find ukey2 delegate.")
        )
    }

    /**
     * 处理来自客户端的结束
     */
    @Suppress("UNCHECKED_CAST")
    fun handleClientFinish(
        bs: ByteArray
    ): Result<ByteArray> {
        // Returns either the delegate's Result or a failure Result when there is no delegate.
        return delegate?.handleClientFinish(bs) as Result<ByteArray>? ?: Result.failure<ByteArray>(
            WrappedException("can not found server delegate")
        )
    }
}
