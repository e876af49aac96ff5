/*
 * Static slot for one shared ExecutorService plus a lock; volatile publishes assignments across
 * threads.
 */
package capability;

import java.util.concurrent.ExecutorService;

public final class ExecutorHolder {
    public static final Object lock = new Object();
    public static volatile ExecutorService executor;
}
