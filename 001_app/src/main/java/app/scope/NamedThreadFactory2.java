/*
 * Creates threads named by kind: 0 gives "BleService", 1 gives "bleCo", and any other value gives
 * "AcAccountSchedulerThread".
 */
package app.scope;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory2 implements ThreadFactory {
    public final int kind;

    public NamedThreadFactory2(int kind) {
        this.kind = kind;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        int i = this.kind;
        if (i == 0) {
            return new Thread(runnable, "BleService");
        }
        // Any kind other than 0 and 1, for example 5 or -1, falls through to the scheduler name.
        if (i != 1) {
            return new Thread(runnable, "AcAccountSchedulerThread");
        }
        return new Thread(runnable, "bleCo");
    }
}
