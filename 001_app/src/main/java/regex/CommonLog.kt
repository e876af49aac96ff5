package regex

import android.util.Log

/** The shared log of the common helpers (parsers and the like), under each caller's tag. */
object CommonLog {
    @JvmStatic
    fun logError(tag: String, message: String) {
        Log.e(tag, message)
    }
}
