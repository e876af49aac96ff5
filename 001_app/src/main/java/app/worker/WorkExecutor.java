/*
 * Runs tasks on one process-wide thread pool that ExecutorHolder builds lazily the first time
 * submit reads it. submit logs the task tag, wraps the task in a TrackedTask, and executes it
 * through a lambda that logs any Throwable under the same tag instead of letting it end the worker
 * thread. Exceptions raised while submitting are logged and not rethrown.
 */
package app.worker;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import datatrans.logging.DatatransLog;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class WorkExecutor {

    /**
     * Package-private so that TrackedTask logs under the same tag.
     */
    static final String WORKTHREAD_SFK_TAG = "WorkThread";
    public static final int coreCount = Runtime.getRuntime().availableProcessors();
    public static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;
    /**
     * Holds no tasks: each execute call hands the task straight to an idle thread or starts a new
     * thread.
     */
    public static final SynchronousQueue HANDOFF_QUEUE = new SynchronousQueue();
    private static final long KEEP_ALIVE_TIME = 20L;

    public ThreadPoolExecutor executor;


    public static void submit(String taskTag, Runnable task) {
        DatatransLog.verboseWithTag(
                WORKTHREAD_SFK_TAG,
                "TRACK_Submit task: ".concat(taskTag));

        try {
            ThreadPoolExecutor threadPoolExecutor = ExecutorHolder.instance.executor;
            TrackedTask trackedTask = new TrackedTask(taskTag, task);
            // No Future is kept, so an exception thrown by the task is logged on the worker thread.
            threadPoolExecutor.execute(() -> {
                try {
                    trackedTask.run();
                } catch (Throwable e) {
                    DatatransLog.errorWithThrowable(
                            WORKTHREAD_SFK_TAG,
                            "TRACK_Task failed: ".concat(taskTag),
                            e);
                }
            });
        } catch (RejectedExecutionException e) {
            DatatransLog.errorWithThrowable(
                    WORKTHREAD_SFK_TAG,
                    "TRACK_Submit runnable failed with RejectedExecutionException.",
                    e);
        } catch (Exception e) {
            DatatransLog.errorWithThrowable(
                    WORKTHREAD_SFK_TAG,
                    "TRACK_Submit runnable failed.",
                    e);
        }
    }

    /**
     * The static block runs once, on first access to instance, and the JVM makes that class
     * initialization thread-safe.
     */
    public static final class ExecutorHolder {
        public static final WorkExecutor instance;

        static {
            WorkExecutor executor = new WorkExecutor();
            Locale locale = Locale.ROOT;
            ThreadFactory defaultThreadFactory = Executors.defaultThreadFactory();
            AtomicLong count = new AtomicLong(0L);

            // With 4 processors the pool keeps 8 core threads. Because the maximum is
            // Integer.MAX_VALUE and the queue cannot hold tasks, a task that no idle thread takes
            // starts an extra thread, and extra threads end after 20 idle seconds.
            executor.executor = new ThreadPoolExecutor(
                    coreCount * 2,
                    Integer.MAX_VALUE,
                    KEEP_ALIVE_TIME,
                    KEEP_ALIVE_UNIT,
                    HANDOFF_QUEUE,
                    new ThreadFactoryBuilder().setThreadFactory(defaultThreadFactory).setNameFormat("ONetService-pool-%d").build()
            );

            ThreadFactory defaultThreadFactory2 = Executors.defaultThreadFactory();
            AtomicLong count2 = new AtomicLong(0L);

            new ScheduledThreadPoolExecutor(1, new ThreadFactoryBuilder().setThreadFactory(defaultThreadFactory2).setNameFormat("ONetService-delay-pool-%d").build());

            instance = executor;
        }
    }
}
