/*
 * Drops one hello-message cache entry after a three-second wait. The launch method starts that
 * wait in a new coroutine scope on the default dispatcher and returns the job. A caller can hold
 * on to that job and cancel it before the removal runs. Only helloMessageCaches is touched here.
 * sessionTasks is left as it is.
 */
package datatrans.channel

import datatrans.logging.DatatransLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HelloMsgCacheTimeoutCoroutine(
    private val msgId: Long,
    private val cache: HelloMessageCacheManager
) {

    suspend operator fun invoke() {
        delay(3_000L)
        DatatransLog.debugWithTag(
            "HelloMsgCacheManager",
            "remove $msgId hello cache for time out",
        )
        // Removal is by id alone, so an entry that is already gone makes this a no-op.
        cache.helloMessageCaches.remove(msgId)
    }

    /** Runs the wait on the default dispatcher; cancelling the returned job keeps the entry. */
    fun launch(): Job = CoroutineScope(Dispatchers.Default).launch { invoke() }
}
