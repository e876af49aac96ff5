package com.heytap.accessory.misc.utils;

import android.content.Context;

import appcontext.AppContext;

/**
 * The application context for the accessory platform's classes: the one the application hands to
 * init, or until then the process's application (appcontext.AppContext).
 */
public final class AppContextProvider {
    private static volatile Context appContext;

    private AppContextProvider() {
    }

    /** isTablet (the application's tablet feature) is not kept: no platform class asks this provider for it. */
    public static void init(Context context, boolean isTablet) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getAppContext() {
        Context context = appContext;
        return context != null ? context : AppContext.getContext();
    }

    /** The application context of the given one (a receiver's or a service's). */
    public static Context getAppContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    public static Context getContext() {
        return getAppContext();
    }
}
