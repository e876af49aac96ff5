package app.download

import app.support.NamedThreadFactory2
import java.util.concurrent.ThreadFactory

/**
 * The threads of RequestDispatcher's executor: "ApiRequestWorker-pool-N-thread-M", not daemons.
 */
internal object ApiRequestWorker {
    val threadFactory: ThreadFactory = NamedThreadFactory2("ApiRequestWorker")
}
