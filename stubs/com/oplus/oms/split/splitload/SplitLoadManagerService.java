// Stand-in for the Oms split framework's holder of the split loader (outside code that no registry
// serves). The splits' classes and resources are part of the program here, so no split process ever
// creates a loader: hasInstance stays false and Oms skips split loading.
package com.oplus.oms.split.splitload;

import android.content.Context;
import android.content.Intent;

import splitinfo.SplitInfo;

public final class SplitLoadManagerService {
    private static SplitLoadManager instance;

    private SplitLoadManagerService() {
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    public static SplitLoadManager getInstance() {
        return instance;
    }

    /** The intent that loads the split, or null when it needs no loading. */
    public static Intent getLoadIntent(Context context, SplitInfo splitInfo) {
        return null;
    }
}
