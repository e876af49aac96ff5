package com.heytap.baselib.utils

import android.util.Log

/**
 * The base library's log.
 */
object TLog {
    private const val DEFAULT_TAG = "BaseLib"

    fun w(tag: String = DEFAULT_TAG, msg: String? = null, throwable: Throwable? = null) {
        Log.w(tag, msg ?: throwable?.message ?: "", throwable)
    }
}
