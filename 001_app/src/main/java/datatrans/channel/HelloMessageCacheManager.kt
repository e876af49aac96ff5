package datatrans.channel

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Job

class HelloMessageCacheManager {
    /**
     * Keyed by msgId. HelloMsgCacheTimeoutCoroutine removes entries here from its own coroutine.
     */
    val helloMessageCaches = ConcurrentHashMap<Long, HelloMessageCache>()
    val sessionTasks = ConcurrentHashMap<Long, Job>()
}
