package com.heytap.accessory.discovery.scan.scanner;

import android.content.Context;
import android.content.pm.PackageManager;

import appcontext.AppContext;

/** The scan's view of the device: whether it can discover over BLE at all. */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** Plug-in discovery scans BLE, so it needs the BLE feature. */
    public static boolean isSupported() {
        Context context = AppContext.getContext();
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
}
