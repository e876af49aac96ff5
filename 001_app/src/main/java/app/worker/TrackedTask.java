/*
 * Runs the wrapped task on the calling thread between two verbose log lines under the WorkThread
 * tag, both carrying the task name.
 */
package app.worker;

import android.os.SystemClock;

import datatrans.logging.DatatransLog;

/**
 * Wraps a task and logs when it starts and finishes.
 */
public final class TrackedTask implements Runnable {

    public final String taskName;
    public final Runnable task;

    public TrackedTask(String taskName, Runnable task) {
        this.taskName = taskName;
        this.task = task;
    }

    @Override
    public final void run() {
        // This is the current thread's CPU time in milliseconds, not a thread id; it is read once
        // so both lines show the same value.
        long threadId = SystemClock.currentThreadTimeMillis();
        String trackedTaskName = this.taskName;
        DatatransLog.verboseWithTag(
                WorkExecutor.WORKTHREAD_SFK_TAG,
                "TRACK_" + "Executing task: " + trackedTaskName + "[" + threadId + "]");
        this.task.run();
        // Skipped when the task throws, because the exception leaves run before this line.
        DatatransLog.verboseWithTag(
                WorkExecutor.WORKTHREAD_SFK_TAG,
                "TRACK_" + "Task: " + trackedTaskName + "[" + threadId + "] executed.");
    }
}
