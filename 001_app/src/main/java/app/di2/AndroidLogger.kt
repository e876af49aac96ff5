/*
 * Sends AbstractLogger output to Android's Log, gated by the shared logSwitchOn flag. Construction
 * registers a SettingsChangeObserver for the log_switch_type system setting, then reads that
 * setting on a background coroutine, falling back to a system property. VERBOSE and DEBUG print
 * only while the flag is on, while logIgnored prints at DEBUG regardless, in segments.
 */
package app.di2

import android.content.Context
import android.provider.Settings
import android.util.Log
import app.codec.CommonUtils
import com.oplus.peldato.PeldaToApplication
import com.oplus.wrapper.os.SystemProperties
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging2.AbstractLogger
import logging2.LogLevel2

class AndroidLogger(
    application: PeldaToApplication,
) : AbstractLogger() {
    internal val appContext: Context = application
    internal val scope = CoroutineScope(Dispatchers.Default)

    init {
        val observer = SettingsChangeObserver(this)
        appContext.contentResolver.registerContentObserver(
            Settings.System.getUriFor("log_switch_type"),
            true,
            observer
        )
        // Until this runs, logSwitchOn keeps its prior value (true at first), so debug lines print
        // during startup.
        scope.launch {
            // Nonzero means on, and an absent setting reads as 0.
            logSwitchOn = Settings.System.getInt(appContext.contentResolver, "log_switch_type", 0) != 0
            if (!logSwitchOn) {
                // Fall back to the always-on system property
                logSwitchOn = SystemProperties.getBoolean("persist.sys.alwayson.enable", false)
                Log.i("PTC.AndroidLogger", "onSystemLogChanged always ont state = $logSwitchOn")
            }
            Log.i("PTC.AndroidLogger", "isLogSwitchOn=$logSwitchOn, commitId(bde2497)")
            Log.i("PTC.AndroidLogger", "isLogSwitchOn=$logSwitchOn, commitIdLocal(unknown-commit)")
        }

    }

    /**
     * Returns the first stack-frame file name outside ignoredFileNames: frames from
     * AndroidLogger.kt, Logger.kt, then Foo.kt give Foo.kt. The result is CORE if every frame is
     * skipped or a RuntimeException occurs.
     */
    override val name: String
        get() {
            try {
                for (f in Throwable("nothing").stackTrace) {
                    if (ignoredFileNames.contains(f.fileName)) continue
                    return f.fileName
                }
            } catch (e: RuntimeException) {
                // ignore
            }
            return "CORE"
        }
    override val isEnabled: Boolean
        get() = logSwitchOn

    override fun log(level: LogLevel2, tag: String, message: String) {
        // A blank tag becomes defaultTag, and INFO and above ignore logSwitchOn.
        val _tag = if (tag.isBlank()) defaultTag else tag
        when (level) {
            LogLevel2.VERBOSE, LogLevel2.DEBUG -> if (logSwitchOn) Log.d(_tag, message)
            LogLevel2.INFO -> Log.i(_tag, message)
            LogLevel2.WARN -> Log.w(_tag, message)
            LogLevel2.ERROR -> Log.e(_tag, message)
        }
    }

    // Long messages are printed in numbered segments of at most 4000 UTF-8 bytes
    override fun logIgnored(tag: String, message: String) {
        // Under 1000 chars the UTF-8 form stays under 4000 bytes, as one char encodes to at most 3
        // bytes.
        if (message.length < 1000) {
            Log.println(Log.DEBUG, tag, message)
            return
        }
        var bytes = message.toByteArray()
        if (4000 >= bytes.size) {
            Log.println(Log.DEBUG, tag, message)
            return
        }
        var i = 1
        while (4000 < bytes.size) {
            val remain: String = if (4000 >= bytes.size) {
                String(bytes)
            } else {
                // Drop the last char, which may have been cut in the middle of a byte sequence
                String(bytes.copyOf(4000)).dropLast(1)
            }
            Log.println(Log.DEBUG, tag, String.format("分段(%s):%s", i, remain))
            // Skipping by the printed text's re-encoded length carries any dropped char into the
            // next segment: 9000 ASCII bytes print as 3999, 3999, then 1002.
            bytes = bytes.copyOfRange(remain.toByteArray().size, bytes.size)
            i++
        }
        Log.println(Log.DEBUG, tag, String.format("分段(%s):%s", i, String(bytes)))

    }

    companion object {
        /**
         * Shared by all instances, and isEnabled reads it.
         */
        var logSwitchOn: Boolean = true
        val ignoredFileNames: ArrayList<String> = CommonUtils.newArrayList(
            "AndroidLogger.kt",
            "ComponentApp.kt",
            "Logger.kt",
            "CoreLogger.kt",
            "UILogger.kt",
            "DomainLogger.kt",
            "ConnLogger.kt",
            "TPLogger.kt",
            "DiscLogger.kt"
        )
    }
}
