// Stand-in for the mirror library's view of android.app.NotificationManager (see mirror.MirrorField).
package mirror.android.app;

import mirror.MirrorField;

public final class NotificationManager {
    /** The static cached notification manager service. */
    public static final MirrorField sService = new MirrorField("android.app.NotificationManager", "sService");

    private NotificationManager() {
    }
}
