package thread

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The program's named background threads: a shared pool for short jobs, one single-thread executor
 * and one looper thread per name, and named one-off tasks that run on a thread of their own. A task
 * name stays taken while its thread runs, so a second start under that name is refused.
 */
class ThreadManager private constructor() {

    /** Shared pool for short jobs such as socket readers and result callbacks. */
    @JvmField
    val executor: ExecutorService = Executors.newCachedThreadPool()

    private val executors = ConcurrentHashMap<String, ExecutorService>()
    private val looperThreads = ConcurrentHashMap<String, HandlerThread>()
    private val tasks = ConcurrentHashMap<String, Thread>()

    /** The single-thread executor kept under [name]; jobs given to it run one after another. */
    fun getExecutor(name: String): ExecutorService =
        executors.getOrPut(name) { Executors.newSingleThreadExecutor { job -> Thread(job, name) } }

    /** The looper of the thread kept under [name], started on first use. */
    fun getLooper(name: String): Looper =
        looperThreads.getOrPut(name) { HandlerThread(name).apply { start() } }.looper

    /** A handler on the looper thread kept under [name], started on first use. */
    fun getHandler(name: String): Handler = Handler(getLooper(name))

    /** Starts a new looper thread under [name], ending the one it replaces, and returns its looper. */
    fun createLooper(name: String): Looper? {
        val thread = HandlerThread(name).apply { start() }
        looperThreads.put(name, thread)?.quitSafely()
        return thread.looper
    }

    /**
     * Runs [task] on a new thread named [name]. Returns false, and runs nothing, while a task of that
     * name is still running.
     */
    fun startTask(name: String, task: Runnable): Boolean {
        val thread = Thread({
            try {
                task.run()
            } finally {
                tasks.remove(name, Thread.currentThread())
            }
        }, name)
        if (tasks.putIfAbsent(name, thread) != null) {
            return false
        }
        thread.start()
        return true
    }

    /** [startTask] for a Kotlin block: nothing runs while a task of that name is still running. */
    fun runTaskOnNewThreadIfEmpty(name: String, task: () -> Unit): Boolean = startTask(name, Runnable(task))

    /** Interrupts the task running under [name], if any, and frees the name. */
    fun removeTask(name: String) {
        tasks.remove(name)?.interrupt()
    }

    /** Stops the task under [name] the same way as [removeTask]. */
    fun shutdownTask(name: String) = removeTask(name)

    /** Ends the looper thread and the task kept under [name]; false when there was neither. */
    fun terminate(name: String): Boolean {
        val looperThread = looperThreads.remove(name)?.also { it.quitSafely() }
        val task = tasks.remove(name)?.also { it.interrupt() }
        return looperThread != null || task != null
    }

    companion object {
        private val shared = ThreadManager()

        @JvmStatic
        fun getInstance(): ThreadManager = shared

        /** [getInstance] under the names some callers use. */
        @JvmStatic
        fun get(): ThreadManager = shared

        @JvmStatic
        fun instance(): ThreadManager = shared
    }
}
