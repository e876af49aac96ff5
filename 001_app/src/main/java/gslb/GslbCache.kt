/*
 * Holds one shared ConcurrentHashMap, created only when cache.value is first read.
 */
package gslb

import java.util.concurrent.ConcurrentHashMap

/**
 * 延迟创建的全局 ConcurrentHashMap。
 */
class GslbCache {
    companion object {
        val cache: Lazy<ConcurrentHashMap<Any, Any>> = lazy {
            ConcurrentHashMap()
        }
    }
}
