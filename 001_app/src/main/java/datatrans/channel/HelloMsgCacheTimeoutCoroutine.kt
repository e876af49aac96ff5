package datatrans.channel

import datatrans.logging.DatatransLog
import kotlinx.coroutines.delay

class HelloMsgCacheTimeoutCoroutine(
    private val msgId: Long,
    private val cache: HelloMessageCacheManager
) {

    /**
     * Waits 3 seconds, then drops the msgId entry. Cancelling during the delay leaves the entry in
     * place.
     */
    suspend operator fun invoke() {
        delay(3_000L)
        DatatransLog.debugWithTag(
            "HelloMsgCacheManager",
            "remove $msgId hello cache for time out",
        )
        cache.helloMessageCaches.remove(msgId)
    }
}
