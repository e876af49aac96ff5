package app.devicediscovery.controller

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The Wi-Fi check before a direct QR pairing: true only while the active network carries Wi-Fi.
 * No Wi-Fi event was seen in the last 5 s, so each case takes a single check without waiting.
 */
@RunWith(RobolectricTestRunner::class)
class WiFiConditionCheckerTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    private fun activeNetworkCarries(transport: Int) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(transport)
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.activeNetwork, capabilities)
    }

    @Test
    fun wifiTransportCountsAsConnected() {
        activeNetworkCarries(NetworkCapabilities.TRANSPORT_WIFI)
        assertTrue(runBlocking { WiFiConditionChecker().checkWifiState(context) })
    }

    @Test
    fun cellularTransportIsNotWifi() {
        activeNetworkCarries(NetworkCapabilities.TRANSPORT_CELLULAR)
        assertFalse(runBlocking { WiFiConditionChecker().checkWifiState(context) })
    }
}
