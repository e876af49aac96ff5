package coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * Runs block in a child scope of the calling coroutine and returns its value once the block and
 * every coroutine it launched have finished; a failure of any of them cancels the rest.
 */
suspend fun <T> runCoroutine(block: suspend CoroutineScope.() -> T): T = coroutineScope(block)
