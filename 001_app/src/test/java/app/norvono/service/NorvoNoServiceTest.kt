package app.norvono.service

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The page analyser that the share options ask for the top app's page (ModuleRegistry's PageAnalyzer): it refuses
 * at once while there is no usable network (none active, or one with neither Wi-Fi, cellular nor internet), and a
 * wait of no time is a timeout.
 */
@RunWith(RobolectricTestRunner::class)
class NorvoNoServiceTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val connectivity = context.getSystemService(ConnectivityManager::class.java)
    private val service = NorvoNoService(context)

    private fun failure(timeout: Long = 2000) =
        runBlocking { service.analyzePage(2, "com.example.news", timeout) }.exceptionOrNull()?.message

    private fun capabilities(vararg transports: Int) = ShadowNetworkCapabilities.newInstance().also { caps ->
        transports.forEach { shadowOf(caps).addTransportType(it) }
    }

    @Test
    fun noUsableNetworkIsRefusedAndNoWaitTimesOut() {
        val network = connectivity.activeNetwork!!
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities())
        assertEquals("smart analysis failed, network not connected.", failure())

        shadowOf(connectivity).setNetworkCapabilities(network, capabilities(NetworkCapabilities.TRANSPORT_WIFI))
        assertEquals("smart analysis timeout: 0", failure(timeout = 0))

        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertEquals("smart analysis failed, network not connected.", failure())
    }
}
