package com.heytap.accessory.sdk.findmy.utils;

import android.content.Context;

/**
 * Holds the application context that FindmyManagerImpl is created with, for the SDK's IPC calls.
 */
public final class ContextUtil {

    private static volatile Context sContext;

    private ContextUtil() {
    }

    public static void setContext(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
