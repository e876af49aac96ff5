package ancs

import java.util.concurrent.ThreadFactory

/** The thread the state machine's single-thread executor handles its events on. */
class ExecutorDispatcher {
    class Factory(private val index: Int) : ThreadFactory {
        override fun newThread(runnable: Runnable): Thread = Thread(runnable, "AncsStateMachine-$index")
    }
}
