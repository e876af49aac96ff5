package com.nearme.scheduler;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Makes daemon threads named by a prefix and a running number.
 */
public class CokaThreadFactory implements ThreadFactory {
    private final String prefix;
    private final AtomicLong counter = new AtomicLong();

    public CokaThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, prefix + counter.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
