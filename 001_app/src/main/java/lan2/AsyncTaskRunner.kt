package lan2

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Runs the LAN module's short background tasks (AP broadcasts, AP disconnects, incoming info) off
 * the caller's thread; each task is named for the thread it runs on.
 */
object AsyncTaskRunner {
    private val executor: ScheduledExecutorService = Executors.newScheduledThreadPool(2)

    private fun named(name: String, task: Runnable) = Runnable {
        val thread = Thread.currentThread()
        val oldName = thread.name
        thread.name = "lan-$name"
        try {
            task.run()
        } finally {
            thread.name = oldName
        }
    }

    fun post(name: String, task: Runnable) {
        executor.execute(named(name, task))
    }

    fun run(name: String, task: Runnable) = post(name, task)

    fun execute(name: String, task: Runnable) = post(name, task)

    fun postDelayed(task: () -> Unit, name: String, delayMillis: Long) {
        executor.schedule(named(name, Runnable(task)), delayMillis, TimeUnit.MILLISECONDS)
    }
}
