package com.platform.usercenter.common.util

import android.util.Log

/**
 * The account SDK's log: every line goes to android.util.Log under "AcSdk.<tag>". s writes text
 * that may hold account data, so it is kept at verbose level, which release builds do not show.
 */
object AcLogUtil {
    private const val PREFIX = "AcSdk."

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(PREFIX + tag, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(PREFIX + tag, msg)
    }

    @JvmStatic
    fun w(tag: String, msg: String) {
        Log.w(PREFIX + tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(PREFIX + tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String, throwable: Throwable?) {
        Log.e(PREFIX + tag, msg, throwable)
    }

    @JvmStatic
    fun s(tag: String, msg: String) {
        Log.v(PREFIX + tag, msg)
    }
}
