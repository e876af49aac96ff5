package debug;

import android.util.ArrayMap;

/**
 * Debug timing of data-bus events: the time each event began, by the onet id it concerns. The
 * hello handler takes the entry out and logs how long the event took. Guard it with its own lock.
 */
public final class DebugTools {
    public static final ArrayMap<String, Long> eventStartTimes = new ArrayMap<>();

    private DebugTools() {
    }
}
