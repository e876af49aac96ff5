/*
 * Returns the path of the "plugins" cache folder, using external cache when available and internal
 * cache otherwise, with a trailing separator so file names append directly.
 */
package app.device6

import android.content.Context
import java.io.File

object CachePathUtil {
    fun getPluginsDirectory(ctx: Context): String {
        val strPath: String = (
                (if (ctx.externalCacheDir != null) ctx.externalCacheDir!! else ctx.cacheDir).toString()
                        + File.separator + "plugins" + File.separator
                )
        return strPath
    }
}
