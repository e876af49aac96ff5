/*
 * Reports stat events by logging the event name and its key/value pairs as a map, through an
 * optional logger.
 */
package obsalor

import android.content.Context
import app.codec.CommonUtils
import cache.CacheModule
import logging.Logger2
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class Ipv6StatHandler(private val context: Context, private val moduleConfig: CacheModule?, val logger: Logger2?) {

    private val executorService: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Reads the version code on first use, and falls back to 0 if the package lookup throws.
     */
    private val mAppVersion: Int by CommonUtils.lazyInit {
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (th: Throwable) {
            0
        }
    }
    private val mAppPackageName: String by CommonUtils.lazyInit {
        context.packageName
    }

    fun report(str: String, vararg pairArr: Pair<String, String>) {
        // mapOf keeps the last value when a key is repeated; with a null logger the call does
        // nothing.
        logger?.log("IPv6 StatHandler", "event $str,value ${mapOf(*pairArr)}")
    }
}
