package app.receiver

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.oplus.peldato.PeldaToApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowNetworkCapabilities
import sysevent.SysEventTopic

/**
 * Whether the active network is cellular, as the status sync hears it (CellularNetworkOn/Off, the names
 * DeviceStatusSyncScheduler subscribes): the receiver that the status registry starts for them reports a
 * change to non-cellular at once, and a change to cellular after its 3 s settling wait, each state once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CellularNetworkReceiverTest : StatusRegistryTestBase() {

    @Test
    fun theActiveNetworksCellularStateReachesTheStatusSyncTopics() {
        val before = shadowOf(context.getSystemService(ConnectivityManager::class.java)).networkCallbacks.toSet()
        subscribe(SysEventTopic.CellularNetworkOn, SysEventTopic.CellularNetworkOff)
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val callback = (shadowOf(connectivity).networkCallbacks - before).single()
        val network = connectivity.activeNetwork!!
        fun activeOver(vararg transports: Int) = shadowOf(connectivity).setNetworkCapabilities(network,
            ShadowNetworkCapabilities.newInstance().also { caps -> transports.forEach { shadowOf(caps).addTransportType(it) } })

        activeOver(NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_CELLULAR)
        callback.onAvailable(network)
        assertEquals(mapOf(SysEventTopic.CellularNetworkOff to 1), heard(1) { it.topic })

        activeOver(NetworkCapabilities.TRANSPORT_CELLULAR)
        callback.onAvailable(network)
        callback.onCapabilitiesChanged(network, connectivity.getNetworkCapabilities(network)!!)
        assertEquals(mapOf(SysEventTopic.CellularNetworkOn to 1), heard(1) { it.topic })
    }
}
