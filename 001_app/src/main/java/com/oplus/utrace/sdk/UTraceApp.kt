package com.oplus.utrace.sdk

import android.content.Context
import app.support2.GlobalState
import app.support2.TraceLog

/**
 * The trace SDK's process-wide state: the application context given to init, its package, and
 * its debug flag. Tracing counts as enabled once init has run.
 */
object UTraceApp {
    /** Flag 3 turns the SDK's debug logging on (1) or off (0). */
    private const val FLAG_DEBUG = 3

    @JvmField
    @Volatile
    var mEnabled = false

    @JvmField
    @Volatile
    var pkgName: String = ""

    @Volatile
    private var context: Context? = null

    @JvmStatic
    fun init(context: Context) {
        val app = context.applicationContext ?: context
        this.context = app
        pkgName = app.packageName
        GlobalState.appContext = app
        mEnabled = true
    }

    @JvmStatic
    fun getContext(): Context? = context

    /** The module that writes the traces: this package. */
    @JvmStatic
    fun getModuleName(): String = pkgName

    /** Only the debug flag changes what this program's trace code does; other flags are not read. */
    @JvmStatic
    fun setFlag(index: Int, value: Int) {
        if (index == FLAG_DEBUG) {
            TraceLog.updateFlags(value == 1, null, 0)
        }
    }
}
