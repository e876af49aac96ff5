/*
 * Fans each DNS result out to the registered callbacks; a callback whose weak reference was
 * cleared is skipped but its reference stays in the list.
 */
package app.httpdns

import app.update.api.ResultCallback
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Forwards results to every callback that is still referenced.
 */
object DnsListenerDispatcher : ResultCallback {

    /**
     * Copy-on-write, so callbacks can be added during a dispatch loop; the loop walks a snapshot.
     */
    @JvmField
    val callbacks = CopyOnWriteArrayList<WeakReference<ResultCallback>>()

    override fun notifyResult(host: String, items: ArrayList<*>) {
        for (weak in callbacks) {
            weak.get()?.notifyResult(host, items)
        }
    }

    override fun notifyItems(items: ArrayList<*>) {
        for (weak in callbacks) {
            weak.get()?.notifyItems(items)
        }
    }
}
