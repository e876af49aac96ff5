package coroutines

import accountevent.GetSigmaLambda
import kotlinx.coroutines.runBlocking

/** Coroutine starts for Java callers. */
object CoroutineBuilders {
    /** Runs the fetch of [lambda] and returns once it is done: its caller reads the result next. */
    @JvmStatic
    fun launch(lambda: GetSigmaLambda) {
        runBlocking { lambda(this) }
    }
}
