package util

import android.content.Context

/** appcontext.AppContext's application context in the two forms the discovery callers read it. */
object AppContext {
    @JvmStatic
    val context: Context get() = appcontext.AppContext.getContext()

    @JvmStatic
    fun get(): Context = appcontext.AppContext.getContext()
}
