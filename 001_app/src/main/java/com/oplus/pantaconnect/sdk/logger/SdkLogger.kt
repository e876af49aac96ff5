package com.oplus.pantaconnect.sdk.logger

import android.util.Log

/** The SDK's tagged logger over android.util.Log; every tag gets the "PantaSdk." prefix. */
class SdkLogger private constructor(private val tag: String) {

    fun debug(msg: String) {
        Log.d(tag, msg)
    }

    fun info(msg: String) {
        Log.i(tag, msg)
    }

    fun warning(msg: String) {
        Log.w(tag, msg)
    }

    fun error(msg: String?, throwable: Throwable? = null) {
        Log.e(tag, msg, throwable)
    }

    companion object {
        @JvmStatic
        fun getDefault(tag: String): SdkLogger = SdkLogger("PantaSdk.$tag")
    }
}
