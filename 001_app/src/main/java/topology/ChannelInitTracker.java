package topology;

import android.os.SystemClock;

/**
 * When DbrClientManager last began to set up a data channel (elapsed realtime, 0 before the
 * first).
 */
public final class ChannelInitTracker {
    public static volatile long lastInitTime;

    private ChannelInitTracker() {
    }

    public static void markInit() {
        lastInitTime = SystemClock.elapsedRealtime();
    }
}
