/*
 * Cancels the given ConnectTask with the stored reason when invoked.
 */
package fusion

/**
 * 取消连接协程
 */
class CancelAllCoroutine(
    private val connectTask: ConnectTask,
    private val reason: String,
) {
    suspend operator fun invoke() {
        connectTask.cancel(reason)
    }
}
