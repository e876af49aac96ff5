// Stand-in for the system's Osense event config entry (see OsenseResEventClient): an event type
// with its options.
package com.oplus.osense.eventinfo;

import android.os.Bundle;

public class OsenseConfig {
    private final int eventType;
    private final Bundle options;

    public OsenseConfig(int eventType, Bundle options) {
        this.eventType = eventType;
        this.options = options;
    }

    public int getEventType() {
        return eventType;
    }

    public Bundle getOptions() {
        return options;
    }
}
