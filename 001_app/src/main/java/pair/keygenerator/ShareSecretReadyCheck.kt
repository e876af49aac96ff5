/*
 * Suspends until the owner's keyChannel delivers data, then reports whether that data is
 * non-empty.
 */
package pair.keygenerator

/**
 * 检查共享密钥是否生成完成
 */
internal class ShareSecretReadyCheck(private val owner: FenbeDexGenerator) {

    suspend operator fun invoke(): Boolean {
        val data = owner.keyChannel.await()
        return !data.isEmpty()
    }
}
