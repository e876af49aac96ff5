/*
 * Holds a volatile static instance slot and, per instance, an unbounded cached thread pool.
 */
package app.device6;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorHolder {
    public static volatile ExecutorHolder instance;
    public final ExecutorService executor = Executors.newCachedThreadPool();
}
