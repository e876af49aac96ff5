// Stand-in for the OEM framework wrapper com.oplus.wrapper.app.NotificationManager (no registry
// serves it): it hands getZenMode on to the framework's android.app.NotificationManager.
package com.oplus.wrapper.app;

public class NotificationManager {
    private final android.app.NotificationManager manager;

    public NotificationManager(android.app.NotificationManager manager) {
        this.manager = manager;
    }

    public int getZenMode() {
        return manager.getZenMode();
    }
}
