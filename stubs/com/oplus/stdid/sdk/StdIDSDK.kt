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

    /** The same calls under the names that the app's StdIdProvider uses. */
    fun initSdkState(context: Context) = init(context)

    fun isOaidSupported(): Boolean = isSupported()

    /** The ids that [flags] selects; none is known here. */
    fun getDeviceIdInfo(flags: Int): StdIds = StdIds()

    /** The OAID permission check: denied (-1), as no SDK grants it here. */
    fun queryOaidPermission(): Int = -1
}

/** The ids that one SDK query gives. */
class StdIds(
    val duid: String? = null,
    val guid: String? = null,
    val ouid: String? = null,
    val ouidStatus: Boolean = false,
)
