// Stand-in for the vendor OkHttp fork's per-call info (not served by any registry): the fork keeps
// an AttachInfo and a CallStat on each RealCall; here they are kept beside the call, made on first
// read and dropped with it.
package callinfo

import okhttp3.internal.connection.RealCall
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap

/** Values that a request's interceptors attach to its call, by name. */
class AttachInfo {
    val attachValues: MutableMap<String, Any?> = ConcurrentHashMap()
}

/** The statistics a call gathers. */
class CallStat

private val attachInfos: MutableMap<RealCall, AttachInfo> = Collections.synchronizedMap(WeakHashMap())
private val callStats: MutableMap<RealCall, CallStat> = Collections.synchronizedMap(WeakHashMap())

val RealCall.attachInfo: AttachInfo
    get() = attachInfos.getOrPut(this) { AttachInfo() }

val RealCall.callStat: CallStat
    get() = callStats.getOrPut(this) { CallStat() }
