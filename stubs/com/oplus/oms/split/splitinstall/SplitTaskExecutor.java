// Stand-in for the Oms split framework's task pool (outside code that no registry serves): one
// background thread for the start-up install and query tasks.
package com.oplus.oms.split.splitinstall;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class SplitTaskExecutor {
    public final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public static final class Holder {
        public static final SplitTaskExecutor INSTANCE = new SplitTaskExecutor();
    }
}
