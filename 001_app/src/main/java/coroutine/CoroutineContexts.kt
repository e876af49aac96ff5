package coroutine

import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

object CoroutineContexts {
    /** A fresh supervisor job: one failed child does not cancel the scope's other work. */
    fun newContext(): CoroutineContext = SupervisorJob()
}
