/*
 * Public entry point that lazily creates and caches one IFindmyManager backed by
 * FindmyManagerImpl. getInstance is synchronized, so concurrent first calls create it only once,
 * and the context argument matters only on the call that creates it.
 */
package com.heytap.accessory.sdk.findmy;

import android.content.Context;

import com.heytap.accessory.sdk.findmy.logger.SdkLogger;

public class FindmyManager {
    private static final SdkLogger mSdkLogger = SdkLogger.getDefault(FindmyManager.class.getSimpleName());

    private static final String TAG = "FindmyManager";

    private static IFindmyManager sFindmyManager;

    public static synchronized IFindmyManager getInstance(Context context) {
        if (sFindmyManager == null) {
            sFindmyManager = FindmyManagerImpl.getInstance(context);
        }
        mSdkLogger.debug("FindmyManager is initialized, not create");
        return sFindmyManager;
    }
}
