package com.oplus.stdid.sdk

import android.content.Context

/**
 * Stand-in for the phone maker's standard device id (OpenID) SDK, a system service that is not
 * on this machine: it reports itself unsupported and gives no DUID, so callers fall back to their
 * own client id.
 */
object StdIDSDK {
    @JvmStatic
    fun init(context: Context) {}

    @JvmStatic
    fun isSupported(): Boolean = false

    @JvmStatic
    fun getDUID(context: Context): String? = null
}
