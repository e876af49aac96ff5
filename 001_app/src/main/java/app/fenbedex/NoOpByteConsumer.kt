/*
 * Shared singleton callback that accepts a byte array and discards it.
 */
package app.fenbedex

/** 默认的空回调：忽略收到的密钥数据。*/
object NoOpByteConsumer : (ByteArray) -> Unit {
    override fun invoke(changeKey: ByteArray) = Unit
}
