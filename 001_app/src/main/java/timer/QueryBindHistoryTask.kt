package timer

import java.util.TimerTask
import kotlinx.coroutines.runBlocking

/**
 * The periodic ANCS bind-history query: each run calls the handler on the timer's thread, with
 * "timer" as the source it logs.
 */
class QueryBindHistoryTask(private val handler: suspend (String) -> Unit) : TimerTask() {
    override fun run() {
        runBlocking { handler("timer") }
    }
}
