// Stand-in for the vendor OkHttp fork's call timing and network type (not served by any
// registry): the fork keeps a TimeStat on each RealCall; here it is kept beside the call, made on
// first read and dropped with it.
package netinfo

import okhttp3.internal.connection.RealCall
import java.util.Collections
import java.util.WeakHashMap

/** The times a call's phases took. */
class TimeStat

/** The kind of network a call went over. */
enum class NetworkType {
    UNKNOWN,
    WIFI,
    CELLULAR,
}

private val timeStats: MutableMap<RealCall, TimeStat> = Collections.synchronizedMap(WeakHashMap())

val RealCall.timeStat: TimeStat
    get() = timeStats.getOrPut(this) { TimeStat() }
