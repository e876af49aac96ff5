// Stand-in for the vendor beacon SDK's context holder: the application context the SDK reads.
package runtime

import android.content.Context

object ContextHolder {
    @JvmStatic
    @Volatile
    var context: Context? = null
}
