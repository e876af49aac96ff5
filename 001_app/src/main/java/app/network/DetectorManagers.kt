/*
 * Hands out one NetworkDetectorManager per productId and keeps each one in a map behind a
 * WeakReference. A call for a known productId returns the cached manager while it is still
 * reachable. Once the collector has cleared it, a new manager is built and replaces the entry.
 */
package app.network

import android.content.Context
import app.codec.CommonUtils
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.http.detector.NetworkDetectorManager
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService

object DetectorManagers {

    /**
     * The map comes from CommonUtils.lazyInit, given CacheMapFactory, which only creates an empty
     * ConcurrentHashMap.
     */
    private val managerCache: ConcurrentHashMap<String, WeakReference<NetworkDetectorManager>> by CommonUtils.lazyInit(CacheMapFactory)

    private object CacheMapFactory : () -> ConcurrentHashMap<String, WeakReference<NetworkDetectorManager>> {
        override fun invoke(): ConcurrentHashMap<String, WeakReference<NetworkDetectorManager>> =
            ConcurrentHashMap()
    }

    fun getDetectorManager(
        context: Context, productId: String,
        ctrl: CloudConfigCtrl?, threadPool: ExecutorService
    ): NetworkDetectorManager {

        // Empty or whitespace-only ids, such as "" or "  ", throw before any lookup.
        if (productId.isBlank()) throw IllegalArgumentException("productId can not be blank!")

        val managerRef = managerCache[productId]
        val result = managerRef?.get()
        if (null != result) {
            return result
        }

        val manager = NetworkDetectorManager(context, productId, ctrl, threadPool)
        managerCache[productId] = WeakReference(manager)

        return manager
    }
}
