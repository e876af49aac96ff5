/*
 * Forwards cloud-config log calls at five levels to one shared Logger set through attach; until
 * attach runs every call is silently dropped, and each attach replaces the logger for all callers.
 */
package com.heytap.nearx.cloudconfig.util

import com.heytap.common.Logger

internal object LogUtils {

    /**
     * Read on every call, so attach may come after callers are created.
     */
    private var logger: Logger? = null

    fun attach(logger: Logger) {
        this.logger = logger
    }

    fun d(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any) {
        logger?.d(tag, format, throwable, obj)
    }

    fun e(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any) {
        logger?.e(tag, format, throwable, obj)
    }

    fun i(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any) {
        logger?.i(tag, format, throwable, obj)
    }

    fun v(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any) {
        logger?.v(tag, format, throwable, obj)
    }

    fun w(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any) {
        logger?.w(tag, format, throwable, obj)
    }
}
