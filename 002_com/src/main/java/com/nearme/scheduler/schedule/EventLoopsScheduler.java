package com.nearme.scheduler.schedule;

import com.nearme.scheduler.CokaThreadFactory;
import com.nearme.scheduler.IScheduler;
import com.nearme.scheduler.NewThreadWorker;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * For computation: as many single-thread workers as there are processors, handed out in turn.
 */
public class EventLoopsScheduler implements IScheduler {
    private final CokaThreadFactory threadFactory = new CokaThreadFactory("FrComputation-");
    private final int size = Math.max(1, Runtime.getRuntime().availableProcessors());
    private final AtomicInteger next = new AtomicInteger();
    private final NewThreadWorker[] loops = new NewThreadWorker[size];

    @Override
    public synchronized Worker createWorker() {
        int index = next.getAndIncrement() % size;
        NewThreadWorker loop = loops[index];
        if (loop == null || loop.isCanceled()) {
            loop = new NewThreadWorker(threadFactory);
            loops[index] = loop;
        }
        return loop;
    }
}
