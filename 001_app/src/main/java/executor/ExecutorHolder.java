/*
 * Holds one lazily created cached thread pool; ensureExecutor double-checks under lock with a
 * volatile field, so concurrent first calls create only one pool.
 */
package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorHolder {

    public static volatile ExecutorService executor;

    public static final Object lock = new Object();

    public static void ensureExecutor() {
        if (executor == null) {
            synchronized (lock) {
                if (executor == null) {
                    executor = Executors.newCachedThreadPool();
                }
            }
        }
    }

}
