/*
 * Checks and requests the fine and coarse location permissions at run time.
 * isNeedRuntimePermissions returns true as soon as any listed permission is not granted.
 * requestRuntimePermissions asks for both with request code 1, and the activity's permission
 * result callback receives that code.
 */
package com.heytap.smarthome.scan.demo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class RuntimePermissionUtil {
    public static final int REQUEST_PERMISSIONS = 1;

    public static final String[] RUNTIME_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    public static boolean isNeedRuntimePermissions(Context context) {
        boolean allHas = true;
        for (String e : RuntimePermissionUtil.RUNTIME_PERMISSIONS) {
            int status = context.checkSelfPermission(e);
            if (status !=  PackageManager.PERMISSION_GRANTED) {
                allHas = false;
                break;
            }
        }
        return !allHas;
    }

    public static void requestRuntimePermissions(Activity activity) {
        // Context.checkSelfPermission and Activity.requestPermissions exist only from API level
        // 23.
        activity.requestPermissions(RuntimePermissionUtil.RUNTIME_PERMISSIONS, RuntimePermissionUtil.REQUEST_PERMISSIONS);
    }
}
