// Stand-in for the mirror library's view of android.util.Singleton (see mirror.MirrorField).
package mirror.android.util;

import mirror.MirrorField;

public final class Singleton {
    /** The instance a framework singleton has cached. */
    public static final MirrorField mInstance = new MirrorField("android.util.Singleton", "mInstance");

    private Singleton() {
    }
}
