package app.di2

import android.provider.Settings
import android.util.Log
import com.oplus.wrapper.os.SystemProperties
import kotlinx.coroutines.CoroutineScope

/**
 * Re-reads the log switch after the system setting "log_switch_type" changed, the way
 * AndroidLogger reads it at start: any non-zero value turns it on, else the always-on property.
 */
class SystemLogChangedTask(private val owner: AndroidLogger) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AndroidLogger.logSwitchOn = Settings.System.getInt(owner.appContext.contentResolver, "log_switch_type", 0) != 0
        if (!AndroidLogger.logSwitchOn) {
            AndroidLogger.logSwitchOn = SystemProperties.getBoolean("persist.sys.alwayson.enable", false)
        }
        Log.i("PTC.AndroidLogger", "onSystemLogChanged isLogSwitchOn=${AndroidLogger.logSwitchOn}")
    }
}
