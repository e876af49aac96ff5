package wifi2

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Environment
import android.os.UserHandle
import android.os.storage.StorageManager
import app.di3.ComponentBundle
import app.events.EventBusRegistry
import app.receiver.StatusRegistryTestBase
import com.oplus.peldato.PeldaToApplication
import datasync.DataSyncListener
import datasync.DataSyncMessageListener
import datasync.ListenerProxy
import datasync.StateListener
import java.beans.PropertyChangeListener
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWifiInfo
import org.robolectric.shadows.StorageVolumeBuilder

/**
 * The Wi-Fi frequency that a connected peer is told (message 11016) follows the Wi-Fi network: the
 * frequency comes from the WifiInfo of the network that the program's Wi-Fi monitor reports
 * available or changed, and drops to 0 when that network is lost.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class WifiFrequencyReporterTest : StatusRegistryTestBase() {
    private val sent = LinkedBlockingQueue<String>()

    override fun ComponentBundle.definitions() {
        factory<EventBusRegistry> { EventBusRegistry(source) }
        factory<ListenerProxy> { ListenerProxy(object : DataSyncListener {
            override fun init() {}
            override fun onErrorReported(errorCode: Int, deviceId: String, param1: String, param2: String) {
                sent += "$errorCode $deviceId $param2"
            }
            override fun onPeerSessionOpened(type: StateListener, remoteDevices: List<String>) {}
            override fun onPeerSessionClosed(type: StateListener, remoteDevices: List<String>) {}
            override fun onEventDispatched(eventType: Int, listener: DataSyncMessageListener) {}
            override fun onStatusChanged(statusCode: Int) {}
            override fun onPayloadReceived(devId: String, jsonStr: String) {}
        }) }
    }

    @Test
    fun aConnectedPeerIsToldTheFrequencyOfTheWifiNetwork() {
        // The device's primary storage, which the local device info behind the connected devices reads.
        shadowOf(context.getSystemService(StorageManager::class.java)).addStorageVolume(StorageVolumeBuilder("primary",
            File("/sdcard"), "Internal", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsPrimary(true).build())
        subscribe()
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val before = shadowOf(connectivity).networkCallbacks.toSet()
        val reporter = WifiFrequencyReporter.SingletonHolder.instance
        reporter.onEventCode(32, "pad-1")
        assertEquals("11016 pad-1 {\"wifi_frequency\":0}", sent.poll(10, TimeUnit.SECONDS))

        val changes = LinkedBlockingQueue<Any>()
        val watch = PropertyChangeListener { changes += "${it.propertyName}=${it.newValue}" }
        WifiInfoImpl.Holder.instance.addPropertyChangeListener(watch)
        try {
            val monitor = (shadowOf(connectivity).networkCallbacks - before).single()
            val network = connectivity.activeNetwork!!
            fun wifiAt(frequency: Int) = shadowOf(connectivity).setNetworkCapabilities(network,
                ShadowNetworkCapabilities.newInstance().also { caps ->
                    shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    shadowOf(caps).setTransportInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setFrequency(frequency) })
                })

            wifiAt(5180)
            monitor.onAvailable(network)
            assertEquals("frequency=5180", changes.poll(10, TimeUnit.SECONDS))
            reporter.onEventCode(32, "pad-2")
            assertEquals("11016 pad-2 {\"wifi_frequency\":5180}", sent.poll(10, TimeUnit.SECONDS))

            wifiAt(2412)
            monitor.onCapabilitiesChanged(network, connectivity.getNetworkCapabilities(network)!!)
            assertEquals("frequency=2412", changes.poll(10, TimeUnit.SECONDS))

            monitor.onLost(network)
            assertEquals("frequency=0", changes.poll(10, TimeUnit.SECONDS))
            reporter.onEventCode(32, "pad-3")
            assertEquals("11016 pad-3 {\"wifi_frequency\":0}", sent.poll(10, TimeUnit.SECONDS))
        } finally {
            WifiInfoImpl.Holder.instance.removePropertyChaneListener(watch)
        }
    }
}
