package com.heytap.nearx.cloudconfig.util

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Looper
import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.Env

/** The path, below a config host, of the check-update request. */
fun checkUpdateUrl(): String = "/v2/checkUpdate"

fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

/**
 * Configs are kept in device-protected storage so they can be read before the user unlocks;
 * null below Android N, where the given context is used.
 */
fun getStorageContext(context: Context): Context? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) context.createDeviceProtectedStorageContext() else null

@Suppress("DEPRECATION")
fun isConnectNet(context: Context): Boolean = try {
    (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo?.isConnected == true
} catch (e: Exception) {
    false
}

/** A misconfigured config class fails at once in a debug env; in release it is only logged. */
fun configError(message: String, apiEnv: Env, logger: Logger) {
    if (apiEnv.isDebug()) throw IllegalArgumentException(message)
    logger.e("ConfigError", message)
}
