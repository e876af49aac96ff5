// Stand-in for the Oms split framework's registry of split descriptions (outside code that no
// registry serves). The framework reads it from the split-info file packed into the host APK; this
// build packs none, so no split is described and each lookup gives null.
package splitinfo;

import android.content.Context;

public final class SplitInfoRegistry {
    public SplitInfo getSplitInfo(Context context, String splitName) {
        return null;
    }

    public static final class Holder {
        public static final SplitInfoRegistry INSTANCE = new SplitInfoRegistry();
    }
}
