/*
 * Repeats delay-then-block until the scope is cancelled. The block runs after each wait, never
 * before the first.
 */
package share.error

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * 在作用域活跃期间，每隔 [delayMills] 毫秒执行一次 [timeOutBlock]。
 */
suspend fun CoroutineScope.shareStatusTimerCoroutine(delayMills: Long, timeOutBlock: () -> Unit) {
    while (isActive) {
        delay(delayMills)
        timeOutBlock()
    }
}
