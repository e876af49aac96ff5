/*
 * Mutable holder for the retry list and an initialized flag; only the flag is volatile.
 */
package app.retry

import com.heytap.okhttp.extension.retry.RetryEntity

/** 状态承载对象 */
class RetryState {
    @Volatile
    var initialized = false
    var entities: List<RetryEntity>? = null
}
