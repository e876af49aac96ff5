package com.heytap.accessory.discovery.scan.scanner;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.PowerManager;

import appcontext.AppContext;

/**
 * The scan's view of the device: whether it can discover over BLE at all, whether the screen is
 * on (ScreenReceiver sets it; until then the power manager tells), and whether the background
 * scan is stopped (set from the scanner's conditions).
 */
public final class ScreenUtils {
    private static volatile Boolean screenOn;
    private static volatile boolean bgStopped;

    private ScreenUtils() {
    }

    /** Plug-in discovery scans BLE, so it needs the BLE feature. */
    public static boolean isSupported() {
        Context context = AppContext.getContext();
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /** A background scan runs its filters in the controller, so it needs offloaded filtering. */
    public static boolean isBgScanSupported() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return isSupported() && adapter != null && adapter.isOffloadedFilteringSupported();
    }

    public static boolean isScreenOn() {
        Boolean on = screenOn;
        if (on != null) {
            return on;
        }
        Context context = AppContext.getContext();
        PowerManager powerManager = context == null ? null : context.getSystemService(PowerManager.class);
        return powerManager == null || powerManager.isInteractive();
    }

    public static void setEnabled(boolean enabled) {
        screenOn = enabled;
    }

    public static boolean isBgStopped() {
        return bgStopped;
    }

    public static void setBgStopped(boolean stopped) {
        bgStopped = stopped;
    }
}
