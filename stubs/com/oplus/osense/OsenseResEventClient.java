// Stand-in for the system's Osense resource-event client (a platform service no registry serves):
// it keeps the registered callbacks and their event configs; with no system service behind it,
// no scene event is ever delivered.
package com.oplus.osense;

import com.oplus.osense.eventinfo.EventConfig;
import com.oplus.osense.eventinfo.OsenseEventCallback;

import java.util.LinkedHashMap;
import java.util.Map;

public final class OsenseResEventClient {
    private static final OsenseResEventClient INSTANCE = new OsenseResEventClient();

    private final Map<OsenseEventCallback, EventConfig> callbacks = new LinkedHashMap<>();

    private OsenseResEventClient() {
    }

    public static OsenseResEventClient getInstance() {
        return INSTANCE;
    }

    /** Registers the callback for the config's events: 0 on success, -1 for a null callback or config. */
    public synchronized int registerEventCallback(OsenseEventCallback callback, EventConfig config) {
        if (callback == null || config == null) {
            return -1;
        }
        callbacks.put(callback, config);
        return 0;
    }

    /** Removes the callback: 0 when it was registered, -1 otherwise. */
    public synchronized int unregisterEventCallback(OsenseEventCallback callback) {
        return callbacks.remove(callback) != null ? 0 : -1;
    }
}
