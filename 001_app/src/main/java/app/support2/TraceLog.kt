package app.support2

import android.util.Log

object TraceLog {
    @Volatile var defaultEnabled = false
    @Volatile var overrideEnabled = false
    @Volatile var debugEnabled = false

    /** debugEnabled under the name the SDK's Java callers read as a field. */
    @JvmField @Volatile var isDebugEnabled = false

    /** debugEnabled under the name the config task reads. */
    val isDebug: Boolean get() = debugEnabled

    /**
     * Dropped unless debugEnabled, which only updateFlags sets.
     */
    fun debug(tag: String?, content: String?) {
        if (debugEnabled && content != null) {
            Log.d(tag, LogFormat.format(content))
        }
    }

    fun info(tag: String?, content: String?) {
        // Always logs; null content becomes an empty message.
        val log = if (content == null) "" else LogFormat.format(content)
        Log.i(tag, log)
    }

    // bit 1 of overrideMask ignores defaultValue, bit 2 ignores overrideValue
    fun updateFlags(defaultValue: Boolean?, overrideValue: Boolean?, overrideMask: Int) {
        var defaultValueNow = defaultValue
        var overrideValueNow = overrideValue
        if (overrideMask and 1 != 0) {
            defaultValueNow = null
        }
        if (overrideMask and 2 != 0) {
            overrideValueNow = null
        }
        if (overrideValueNow != null) {
            overrideEnabled = overrideValueNow
        }
        if (defaultValueNow != null) {
            defaultEnabled = defaultValueNow
        }
        // A masked or null value leaves its flag unchanged, e.g. updateFlags(true, false, 1) keeps
        // defaultEnabled and sets overrideEnabled false; either flag true enables debug.
        debugEnabled = overrideEnabled || defaultEnabled
        isDebugEnabled = debugEnabled
    }

    /** updateFlags under the name the config holder calls it by. */
    fun updateDebuggable(defaultValue: Boolean?, overrideValue: Boolean?, overrideMask: Int) =
        updateFlags(defaultValue, overrideValue, overrideMask)

    /** Applies the cloud config's logs_debuggable switch, which overrides the default. */
    fun updateFlags(logsDebuggable: Boolean) = updateFlags(null, logsDebuggable, 1)
}
