package app.support2

import android.app.Application
import android.os.Process
import android.util.Log
import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException

/**
 * Text helpers of the trace logs: the calling process and thread, and a message led by its thread.
 */
object LogFormat {
    /** The pid and the name of the calling thread, as "pid-thread". */
    fun processInfo(): String = "${Process.myPid()}-${Thread.currentThread().name}"

    /** The message led by the calling thread's name, so lines of concurrent work can be told apart. */
    fun format(msg: String): String = "[${Thread.currentThread().name}] $msg"

    /** The name of the running process. */
    fun processName(): String = Application.getProcessName()

    /** Runs the task on the executor; a task refused by an executor that is shut down is logged and dropped. */
    fun submit(task: Runnable, executor: ExecutorService) {
        try {
            executor.execute(task)
        } catch (e: RejectedExecutionException) {
            Log.w("UTrace.Sdk.Utils", format("submit() rejected: ${e.message}"))
        }
    }
}
