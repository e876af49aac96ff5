/*
 * Runs BasePriorityTask objects one at a time on a single worker thread. enqueue stamps each task
 * with the next sequence number so equal priorities keep arrival order. Every call also submits
 * one job that polls the current queue head.
 */
package priority.task

import datatrans.logging.DatatransLog
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.atomic.AtomicInteger

class PriorityTaskQueue {
    val sequenceCounter = AtomicInteger()
    val queue = PriorityBlockingQueue<BasePriorityTask>()
    val executor: ExecutorService = Executors.newFixedThreadPool(1)

    fun enqueue(task: BasePriorityTask) {
        if (!queue.contains(task)) {
            task.sequence = sequenceCounter.incrementAndGet()
            queue.add(task)
            DatatransLog.verboseMsg("queue_priorityTaskQueue", "add task $task")
        } else {
            DatatransLog.errorWithTag("queue_priorityTaskQueue", "add, already contain $task")
        }
        // Runs the task with the highest priority on the single worker thread
        executor.execute {
            // Polls at run time, so the task that runs is whichever ranks first then; e.g.
            // enqueuing priority 5 then 1 before the worker starts runs priority 1 first.
            queue.poll()?.execute()
        }
        queue.size
    }
}
