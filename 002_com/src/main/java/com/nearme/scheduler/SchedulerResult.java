package com.nearme.scheduler;

import java.util.concurrent.Future;

/**
 * The result of work handed to an executor: canceling it cancels the future, interrupting the work.
 */
public class SchedulerResult implements IResult {
    private final Future<?> future;

    public SchedulerResult(Future<?> future) {
        this.future = future;
    }

    @Override
    public void cancel() {
        if (future != null) {
            future.cancel(true);
        }
    }

    @Override
    public boolean isCanceled() {
        return future == null || future.isCancelled();
    }
}
