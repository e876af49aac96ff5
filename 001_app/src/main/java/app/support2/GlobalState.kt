/*
 * Holds process-wide state; enabled and timeoutMillis are volatile for cross-thread reads.
 */
package app.support2

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("StaticFieldLeak")
object GlobalState {
    @Volatile var enabled = false
    @Volatile var timeoutMillis = 0L
    var appContext: Context? = null
}
