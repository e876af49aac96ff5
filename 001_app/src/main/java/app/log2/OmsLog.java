package app.log2;

import android.content.pm.PackageManager;
import android.util.Log;

import androidx.constraintlayout.solver.widgets.analyzer.a_2;

/**
 * Static logging facade. Every method does nothing while sink is null, but output always goes to
 * android.util.Log and never to the sink.
 */
public final class OmsLog {

    // Logging is only active once a sink has been set.
    public static OmsLogSink sink = null;

    public interface OmsLogSink {
    }

    /**
     * With no format arguments the message is logged verbatim, so a literal '%' is never parsed by
     * String.format. Tags get an "OMS." prefix, so tag "Net" logs as "OMS.Net".
     */
    public static void debug(String str, String str2, Object... objArr) {
        String str3;
        boolean z;
        if (sink != null) {
            if (objArr.length != 0) {
                z = false;
            } else {
                z = true;
            }
            if (z) {
                str3 = str2;
            } else {
                str3 = String.format(str2, objArr);
            }
            Log.d("OMS.".concat(str), str3);
        }
    }

    public static void errorWithException(String str, String str2, Exception exc) {
        if (sink != null) {
            Log.e("OMS.".concat(str), str2, exc);
        }
    }

    public static void error(String str, String str2, Object... objArr) {
        String str3;
        boolean z;
        if (sink != null) {
            if (objArr.length != 0) {
                z = false;
            } else {
                z = true;
            }
            if (z) {
                str3 = str2;
            } else {
                str3 = String.format(str2, objArr);
            }
            Log.e("OMS.".concat(str), str3);
        }
    }

    public static void info(String str, String str2, Object... objArr) {
        if (sink != null) {
            String str3 = str2;
            if (objArr.length != 0) {
                str3 = String.format(str2, objArr);
            }
            Log.i("OMS.".concat(str), str3);
        }
    }

    /**
     * Uses the fixed tag "SplitAABInfoProvider" without the "OMS." prefix, and appends the stack
     * trace after two spaces.
     */
    public static void logAppNotFound(PackageManager.NameNotFoundException nameNotFoundException, Object... objArr) {
        if (sink != null) {
            String str = "App is not found in PackageManager";
            if (objArr.length != 0) {
                // The format string has no specifiers, so any arguments leave the text unchanged.
                str = String.format("App is not found in PackageManager", objArr);
            }
            StringBuilder sb = a_2.e(str, "  ");
            sb.append(Log.getStackTraceString(nameNotFoundException));
            Log.e("SplitAABInfoProvider", sb.toString());
        }
    }

    public static void warn(String str, String str2, Object... objArr) {
        boolean z;
        if (sink != null) {
            String str3 = str2;
            if (objArr.length != 0) {
                z = false;
            } else {
                z = true;
            }
            if (!z) {
                str3 = String.format(str2, objArr);
            }
            Log.w("OMS.".concat(str), str3);
        }
    }
}
