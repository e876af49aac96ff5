package com.nearme.scheduler;

import java.util.concurrent.TimeUnit;

/**
 * A source of workers; a worker runs the work given to it, now or after a delay.
 */
public interface IScheduler {

    Worker createWorker();

    abstract class Worker implements IResult {
        public abstract IResult schedule(Runnable runnable);

        public abstract IResult schedule(Runnable runnable, long delayTime, TimeUnit unit);
    }
}
