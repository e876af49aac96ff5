/*
 * Scheduler whose a() returns a new ScheduledWorker, each with its own executor. All workers share
 * one PrefixedThreadFactory, whose thread priority is fixed at class load.
 */
package zalvifen;

import java.util.concurrent.ThreadFactory;

import sz.s_2;

public final class NewThreadScheduler extends s_2 {

    public static final PrefixedThreadFactory SCHEDULER;

    public final ThreadFactory threadFactory;

    // thread priority comes from a system property, clamped to the valid range
    static {
        int value = 5;
        // Default 5; a property of 12 becomes 10 (Thread.MAX_PRIORITY), and 0 becomes 1.
        int priority = Integer.getInteger("rx2.newthread-priority", value).intValue();

        priority = Math.min(Thread.MAX_PRIORITY, priority);
        value = Math.max(1, priority);

        SCHEDULER = new PrefixedThreadFactory("RxNewThreadScheduler", value, false);
    }

    public NewThreadScheduler() {
        super();
        this.threadFactory = SCHEDULER;
    }

    @Override
    public final s_2.c_2 a(){
        return new ScheduledWorker(this.threadFactory);
    }
}
