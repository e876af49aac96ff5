// Stand-in for the OEM framework wrapper com.oplus.wrapper.content.Context (not served by any
// registry): it hands the call on to the framework Context it wraps.
package com.oplus.wrapper.content;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Context {
    private final android.content.Context context;

    public Context(android.content.Context context) {
        this.context = context;
    }

    /** A context for the given application's package, built with the given CONTEXT_* flags. */
    public android.content.Context createApplicationContext(ApplicationInfo application, int flags)
            throws PackageManager.NameNotFoundException {
        return context.createApplicationContext(application, flags);
    }
}
