package app.ui.effects

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Suspends for timeoutMillis, then runs action on the main dispatcher. If the calling coroutine is
 * cancelled during the delay, the action is skipped.
 */
class StartTimeoutJob(
    private val timeoutMillis: Long,
    private val action: () -> Unit,
) {

    suspend fun run() {
        delay(timeoutMillis)
        withContext(Dispatchers.Main) {
            action()
        }
    }

}
