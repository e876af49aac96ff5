package datatrans.channel

import java.util.concurrent.ConcurrentHashMap
import m10.q1_2

class HelloMessageCacheManager {
    /**
     * Keyed by msgId. HelloMsgCacheTimeoutCoroutine removes entries here from its own coroutine.
     */
    val helloMessageCaches = ConcurrentHashMap<Long, HelloMessageCache>()
    val sessionTasks = ConcurrentHashMap<Long, q1_2>()
}
