// Stand-in for the mirror library's view of android.app.ActivityManager (see mirror.MirrorField).
package mirror.android.app;

import mirror.MirrorField;

public final class ActivityManager {
    /** The static singleton that caches the activity manager service. */
    public static final MirrorField IActivityManagerSingleton =
            new MirrorField("android.app.ActivityManager", "IActivityManagerSingleton");

    private ActivityManager() {
    }
}
