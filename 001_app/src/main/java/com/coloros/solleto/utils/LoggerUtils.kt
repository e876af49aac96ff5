/*
 * Thin wrappers over android.util.Log that put a fixed prefix before every tag and drop null
 * messages.
 */
package com.coloros.solleto.utils

import android.util.Log

object LoggerUtils {
    private const val LOG_TAG = "SolleTo_SDK_"
    @JvmStatic
    fun d(tag: String? , msg: String?) {
        msg?.let {
            // String concatenation turns a null tag into the text null, so d(null, "x") logs under
            // SolleTo_SDK_null.
            Log.d(LOG_TAG + tag,msg)
        }

    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        msg?.let {
            Log.e(LOG_TAG + tag,msg)
        }

    }

    @JvmStatic
    fun i(tag: String?, msg: String?) {
        msg?.let {
            Log.i(LOG_TAG + tag,msg)
        }
    }

    @JvmStatic
    fun v(tag: String?, msg: String?) {
        msg?.let {
            Log.v(LOG_TAG + tag,msg)
        }
    }

    @JvmStatic
    fun w(tag: String?, msg: String?) {
        msg?.let {
            Log.w(LOG_TAG + tag,msg)
        }
    }
}
