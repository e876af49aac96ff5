/*
 * Runs tasks for a scheduler worker on its own single-thread ScheduledThreadPoolExecutor. On
 * construction it tries to turn on remove-on-cancel through reflection, so that cancelled delayed
 * tasks leave the queue. If that fails, the executor joins a shared static registry, and one
 * lazily created purge thread calls purge() on each registered executor every second, dropping
 * those that have shut down. Tasks with a positive delay are scheduled and all others are
 * submitted at once, with each Future wrapped in a SchedulerResult. cancel() shuts the executor
 * down and removes it from the registry.
 */
package com.nearme.scheduler;

import android.os.Build;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 使用系统自己的ScheduledThreadPoolExecutor实现的Worker
 */
public class NewThreadWorker extends IScheduler.Worker implements IResult {

    private final ScheduledExecutorService executor;
    /**
     * Set by cancel() and read by isCanceled(); it is volatile so that reads from other threads
     * see the change.
     */
    volatile boolean isCanceled;

    /**
     * Sentinel cached once a lookup finds no matching method, so later calls return false without
     * scanning methods again.
     */
    private static final Object SET_REMOVE_ON_CANCEL_POLICY_METHOD_NOT_SUPPORTED = new Object();

    /**
     * Holds null before the first lookup, then either the found Method or the sentinel, and is
     * shared by all instances. A race may repeat the lookup, but each writer stores the same
     * result.
     */
    private static volatile Object cachedSetRemoveOnCancelPolicyMethod;

    /**
     * Reflection is only tried on API level 21 and above; below that, tryEnableCancelPolicy
     * returns false at once.
     */
    private static final boolean SHOULD_TRY_ENABLE_CANCEL_POLICY = Build.VERSION.SDK_INT >= 21;

    public static final int PURGE_FREQUENCY = 1000;

    private static final String PURGE_THREAD_PREFIX = "FrSchedulerPurge-";
    /**
     * Used as a concurrent set, with key and value being the same executor, of executors that need
     * periodic purging.
     */
    private static final ConcurrentHashMap<ScheduledThreadPoolExecutor, ScheduledThreadPoolExecutor>
            EXECUTORS = new ConcurrentHashMap<ScheduledThreadPoolExecutor, ScheduledThreadPoolExecutor>();
    private static final AtomicReference<ScheduledExecutorService> PURGE = new AtomicReference<ScheduledExecutorService>();

    public NewThreadWorker(final ThreadFactory threadFactory) {
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(1, threadFactory);
        // When the policy is on, cancelled tasks are already removed, so registration is skipped.
        if (tryEnableCancelPolicy(executor)) {

        } else if (executor instanceof ScheduledThreadPoolExecutor) {
            registerExecutor((ScheduledThreadPoolExecutor) executor);
        }
        this.executor = executor;
    }

    public static void registerExecutor(ScheduledThreadPoolExecutor obj) {
        // If PURGE already holds an executor, the loop stops. Otherwise it builds one and tries to
        // install it with compareAndSet; the loser of a race shuts its copy down and re-reads, so
        // only one purge executor stays running.
        for (; ; ) {

            ScheduledExecutorService exec = PURGE.get();
            if (exec != null) break;

            exec = Executors.newScheduledThreadPool(1, new CokaThreadFactory(
                    PURGE_THREAD_PREFIX));

            if (PURGE.compareAndSet(null, exec)) {

                // First purge runs after 1000 ms, then every 1000 ms.
                exec.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        purgeExecutors();
                    }
                }, PURGE_FREQUENCY, PURGE_FREQUENCY, TimeUnit.MILLISECONDS);

                break;
            } else {

                exec.shutdownNow();
            }
        }

        // putIfAbsent keeps an executor that is registered twice as one entry.
        EXECUTORS.putIfAbsent(obj, obj);
    }

    /**
     * 反注册，如果有的话
     */
    public static void deregisterExecutor(ScheduledExecutorService obj) {
        EXECUTORS.remove(obj);
    }

    static void purgeExecutors() {
        // Any Throwable is swallowed because an exception escaping a scheduleAtFixedRate task
        // would stop all its later runs.
        try {

            Iterator<ScheduledThreadPoolExecutor> iterator = EXECUTORS.keySet().iterator();
            while (iterator.hasNext()) {
                ScheduledThreadPoolExecutor executor = iterator.next();
                if (!executor.isShutdown()) {
                    executor.purge();
                } else {
                    // This also clears shut-down executors that were never deregistered through
                    // cancel().
                    iterator.remove();
                }
            }

        } catch (Throwable e) {

        }
    }

    public static boolean tryEnableCancelPolicy(ScheduledExecutorService executor) {
        if (SHOULD_TRY_ENABLE_CANCEL_POLICY) {
            Method setRemoveOnCancelPolicyMethod;
            if (executor instanceof ScheduledThreadPoolExecutor) {
                Object cachedMethod = cachedSetRemoveOnCancelPolicyMethod;
                if (cachedMethod == SET_REMOVE_ON_CANCEL_POLICY_METHOD_NOT_SUPPORTED) {
                    return false;
                } else if (cachedMethod == null) {
                    setRemoveOnCancelPolicyMethod = findSetRemoveOnCancelPolicyMethod(executor);
                    cachedSetRemoveOnCancelPolicyMethod =
                            setRemoveOnCancelPolicyMethod != null ? setRemoveOnCancelPolicyMethod : SET_REMOVE_ON_CANCEL_POLICY_METHOD_NOT_SUPPORTED;
                } else {
                    setRemoveOnCancelPolicyMethod = (Method) cachedMethod;
                }
            } else {
                setRemoveOnCancelPolicyMethod = findSetRemoveOnCancelPolicyMethod(executor);
            }

            // Any reflection failure falls through to false, while the cache keeps the Method for
            // the next call.
            if (setRemoveOnCancelPolicyMethod != null) {
                try {
                    setRemoveOnCancelPolicyMethod.invoke(executor, true);
                    return true;
                } catch (Exception ignored) {

                }
            }
        }
        return false;
    }

    static Method findSetRemoveOnCancelPolicyMethod(ScheduledExecutorService executor) {
        // getMethods lists public methods, including inherited ones. The first one with one
        // primitive boolean parameter is returned, otherwise null.
        for (Method method : executor.getClass().getMethods()) {
            if (method.getName().equals("setRemoveOnCancelPolicy")) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == 1 && parameterTypes[0] == boolean.class) {
                    return method;
                }
            }
        }
        return null;
    }

    @Override
    public IResult schedule(final Runnable runnable) {
        return scheduleActual(runnable, 0, null);
    }

    @Override
    public IResult schedule(final Runnable runnable, final long delayTime, final TimeUnit unit) {
        return scheduleActual(runnable, delayTime, unit);
    }

    public IResult scheduleActual(final Runnable runnable, final long delayTime,
                                  final TimeUnit unit) {
        final Future<?> future;

        // A zero or negative delay means immediate submission, so unit may be null here, as
        // schedule(Runnable) passes.
        if (delayTime <= 0) {
            future = executor.submit(runnable);
        } else {
            future = executor.schedule(runnable, delayTime, unit);
        }

        return new SchedulerResult(future);
    }

    @Override
    public void cancel() {
        isCanceled = true;
        // shutdownNow interrupts the running task and drops queued ones; the executor rejects
        // later schedule calls.
        executor.shutdownNow();
        // Removing an executor that was never registered does nothing.
        deregisterExecutor(executor);
    }

    @Override
    public boolean isCanceled() {
        return isCanceled;
    }
}
