package com.nearme.scheduler.schedule;

import com.nearme.scheduler.CokaThreadFactory;
import com.nearme.scheduler.IScheduler;
import com.nearme.scheduler.NewThreadWorker;

/**
 * Each worker gets a thread of its own.
 */
public class NewThreadScheduler implements IScheduler {
    private static final NewThreadScheduler INSTANCE = new NewThreadScheduler();
    private static final CokaThreadFactory THREAD_FACTORY = new CokaThreadFactory("FrNewThread-");

    public static NewThreadScheduler instance() {
        return INSTANCE;
    }

    @Override
    public Worker createWorker() {
        return new NewThreadWorker(THREAD_FACTORY);
    }
}
