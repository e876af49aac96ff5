/*
 * Holds one process-wide ConcurrentHashMap keyed and valued by Any. It is exposed as a Lazy built
 * from CacheMapFactory.
 */
package app.retry

import app.codec.CommonUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * 单例工具类：用于持有一个默认 ConcurrentHashMap 实例。
 */
object RetryCacheHolder {
    val cache: Lazy<ConcurrentHashMap<Any, Any>> = CommonUtils.lazyInit(CacheMapFactory)

    /** 创建空的 ConcurrentHashMap。 */
    internal object CacheMapFactory : () -> ConcurrentHashMap<Any, Any> {
        override fun invoke(): ConcurrentHashMap<Any, Any> =
            ConcurrentHashMap()
    }
}
