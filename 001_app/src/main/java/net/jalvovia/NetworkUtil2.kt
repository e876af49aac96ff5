/*
 * Shared networking helpers: the JSON body media type and the connectivity check TapHttpCore runs
 * before every request.
 */
package net.jalvovia

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

val MEDIA_TYPE_JSON: MediaType = "application/json; charset=utf-8".toMediaType()

fun isNetworkAvailable(context: Context): Boolean {
    var result = false
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    cm?.activeNetwork?.apply {
        cm.getNetworkCapabilities(this)?.apply {
            // True when the active network has Wi-Fi or cellular transport or advertises internet
            // capability; no active network or no capabilities leaves it false.
            result =
                hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
    }
    return result
}
