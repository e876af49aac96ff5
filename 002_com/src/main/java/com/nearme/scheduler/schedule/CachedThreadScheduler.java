package com.nearme.scheduler.schedule;

import com.nearme.scheduler.IResult;
import com.nearme.scheduler.IScheduler;
import com.nearme.scheduler.SchedulerResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * For IO: workers share a growing pool of threads that are kept a while for reuse. Canceling a
 * worker cancels only the work it scheduled.
 */
public class CachedThreadScheduler implements IScheduler {
    private final ExecutorService pool = Executors.newCachedThreadPool(new com.nearme.scheduler.CokaThreadFactory("FrIO-"));
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new com.nearme.scheduler.CokaThreadFactory("FrIOTimer-"));

    @Override
    public Worker createWorker() {
        return new PoolWorker(pool, timer);
    }

    static class PoolWorker extends Worker {
        private final ExecutorService pool;
        private final ScheduledExecutorService timer;
        private final java.util.List<IResult> results = new java.util.concurrent.CopyOnWriteArrayList<>();
        private volatile boolean canceled;

        PoolWorker(ExecutorService pool, ScheduledExecutorService timer) {
            this.pool = pool;
            this.timer = timer;
        }

        @Override
        public IResult schedule(Runnable runnable) {
            return schedule(runnable, 0, null);
        }

        @Override
        public IResult schedule(final Runnable runnable, long delayTime, TimeUnit unit) {
            IResult result;
            if (delayTime <= 0) {
                result = new SchedulerResult(pool.submit(runnable));
            } else {
                final FutureTask<Void> task = new FutureTask<Void>(runnable, null);
                timer.schedule(new Runnable() {
                    @Override
                    public void run() {
                        pool.execute(task);
                    }
                }, delayTime, unit);
                result = new SchedulerResult(task);
            }
            results.add(result);
            return result;
        }

        @Override
        public void cancel() {
            canceled = true;
            for (IResult result : results) {
                result.cancel();
            }
            results.clear();
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }
    }
}
