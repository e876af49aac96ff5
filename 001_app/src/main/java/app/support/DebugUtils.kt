/*
 * Holds a process-wide debug flag that initialize sets from the app's debuggable flag and passes
 * on to UTraceApp.
 */
package app.support

import android.content.Context
import android.content.pm.ApplicationInfo
import com.oplus.pantanal.seedling.util.Logger
import com.oplus.utrace.sdk.UTraceApp
import java.util.concurrent.Executors

object DebugUtils {
    private val fixedExecutor by lazy {
        Executors.newFixedThreadPool(
            2, NamedThreadFactory2("SeedlingSupportFixedExecutor")
        )
    }

    /**
     * Reads false until initialize has run.
     */
    var isDebug = false

    fun initialize(context: Context) {
        isDebug = context.applicationInfo != null
                && (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        Logger.i("Utils", "Utils sIsDebug sync ret: $isDebug")
        // Set again on every call, so a later initialize replaces the earlier setting.
        if (isDebug) UTraceApp.setFlag(
            3, 1
        ) else UTraceApp.setFlag(
            3, 0
        )
    }
}
