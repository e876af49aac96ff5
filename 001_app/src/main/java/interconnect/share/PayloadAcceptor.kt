/*
 * Shared singleton callback that takes a string and a byte array and accepts every payload by
 * always returning true.
 */
package interconnect.share

/**
 * 接受任意payload的回调
 */
class PayloadAcceptor private constructor() : Function2<String, ByteArray, Boolean> {

    override fun invoke(text: String, bytes: ByteArray): Boolean = true

    companion object {
        @JvmField
        val instance = PayloadAcceptor()
    }
}
