// Stand-in for the OEM wrapper of android.util.StatsLog (no registry serves it): hands the event
// on to the framework's StatsLog.
package com.oplus.wrapper.util;

public final class StatsLog {
    private StatsLog() {
    }

    public static void write(StatsEvent event) {
        android.util.StatsLog.write(event.event);
    }
}
