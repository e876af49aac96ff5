package com.oplus.pantaconnect.sdk.logger

import android.os.Build
import android.os.Process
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

    /** Logs which process calls the SDK and on which Android version, before a request goes out. */
    fun printPTCSdkInfo() {
        info("PTC SDK, pid=${Process.myPid()}, uid=${Process.myUid()}, api=${Build.VERSION.SDK_INT}")
    }

    companion object {
        @JvmStatic
        fun getDefault(tag: String): SdkLogger = SdkLogger("PantaSdk.$tag")
    }
}
