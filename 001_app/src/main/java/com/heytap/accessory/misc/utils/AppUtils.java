package com.heytap.accessory.misc.utils;

import android.content.Context;
import android.os.Build;

import appcontext.AppContext;

/** The platform's application context and the release checks its screens make. */
public final class AppUtils {
    private AppUtils() {
    }

    public static Context getAppContext() {
        return AppContext.getContext();
    }

    /** Html.fromHtml takes its flags from Android N (API 24) on. */
    public static boolean isBelowAndroidN() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }
}
