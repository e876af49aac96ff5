// Stand-in for the quick-app (instant app) platform's version query that the smart-home scan
// bundles as InstantCopy; no registry serves it. This machine has no quick-app engine, so the
// version is reported as "-1" (not installed), which callers treat as unknown.
package com.heytap.smarthome.scan.api.scan.net;

import android.content.Context;

public final class InstantCopy {
    private InstantCopy() {
    }

    /** The quick-app engine's version as "a/b/c", or "-1" when no engine is installed. */
    public static String getVersion(Context context) {
        return "-1";
    }
}
