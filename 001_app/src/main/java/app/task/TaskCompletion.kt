/*
 * Frees the queue once its task reports any result: it detaches itself, cancels the timeout job,
 * marks the queue idle and asks the client to run the next task.
 */
package app.task

import app.proto.cancelJobIfActive

class TaskCompletion(val queue: TaskQueue, val task: Task) : TaskQueue.TaskCallback {
    override fun onFinished() {
        queue.log(
            "status change, it mean the working task ${task.taskId} has succeeded or failed, status change to idle "
        )
        task.completionCallback = null
        queue.client.pendingJob?.cancelJobIfActive()
        queue.status = 0
        queue.client.executeTask(null)
    }
}
