// Stand-in for the OEM framework wrapper com.oplus.wrapper.app.ActivityManager (no registry serves
// it): it hands getCurrentUser on to the framework's android.app.ActivityManager.
package com.oplus.wrapper.app;

public class ActivityManager {
    private ActivityManager() {
    }

    /** The id of the user in the foreground. */
    public static int getCurrentUser() {
        return android.app.ActivityManager.getCurrentUser();
    }
}
