/*
 * Thread factory that names each new thread by kind: kind 0 gives BtScope, and any other value
 * gives UTrace.Sdk.CommonThread.
 */
package app.thread;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory2 implements ThreadFactory {
    public final int kind;

    public NamedThreadFactory2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        // Threads are returned unstarted, with the daemon flag and priority inherited from the
        // creating thread.
        switch (this.kind) {
            case 0:
                return new Thread(runnable, "BtScope");
            default:
                return new Thread(runnable, "UTrace.Sdk.CommonThread");
        }
    }
}
