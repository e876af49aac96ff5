package app.support2

import android.os.Process

/**
 * Text helpers of the trace logs: the calling process and thread, and a message led by its thread.
 */
object LogFormat {
    /** The pid and the name of the calling thread, as "pid-thread". */
    fun processInfo(): String = "${Process.myPid()}-${Thread.currentThread().name}"

    /** The message led by the calling thread's name, so lines of concurrent work can be told apart. */
    fun format(msg: String): String = "[${Thread.currentThread().name}] $msg"
}
