package app.connection.server

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.google.protobuf.Int32Value
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import connection.ConnectionRequestDispatcherImpl
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The connection service's isCellularStatus request: 1 while the active network is cellular alone, else 0. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class CellularStatusHandlerTest {

    @Before
    fun start() = System.load(System.getProperty("cpkit.library"))

    @Test
    fun onlyACellularNetworkWithoutWifiCountsAsCellular() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val dispatcher = ConnectionRequestDispatcherImpl()
        fun status(vararg transports: Int): Int {
            val capabilities = ShadowNetworkCapabilities.newInstance()
            transports.forEach { shadowOf(capabilities).addTransportType(it) }
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
            val reply = SealedResult.parseFrom(dispatcher.dispatchSync("isCellularStatus", "dev-1", ByteArray(0)))
            assertEquals(ResultCode.SUCCESS, reply.resultCode)
            return Int32Value.parseFrom(reply.data).value
        }
        assertEquals(1, status(NetworkCapabilities.TRANSPORT_CELLULAR))
        assertEquals(0, status(NetworkCapabilities.TRANSPORT_WIFI))
        assertEquals(0, status(NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_CELLULAR))
        assertEquals(0, status())
    }
}
