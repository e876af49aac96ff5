// Stand-in for the Oms split framework's process helper (outside code that no registry serves):
// the current process name, and whether a process of this app with a given name is running.
package app.log2;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import app.codec.CommonUtils;

import java.util.List;

public final class ProcessChecker {
    private ProcessChecker() {
    }

    public static String getCurrentProcessName(Context context) {
        return CommonUtils.getCurrentProcessName(context);
    }

    public static boolean isProcessAlive(Context context, String processName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (TextUtils.equals(info.processName, processName)) {
                return true;
            }
        }
        return false;
    }
}
