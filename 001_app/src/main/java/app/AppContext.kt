package app

import android.content.Context
import app.device6.AppContextHolder

/** The application context, for callers outside the container's reach (Java observers included). */
object AppContext {
    @JvmStatic
    fun get(): Context = AppContextHolder.getAppContext()
}
