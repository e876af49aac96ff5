package app.receiver

import android.content.Intent
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pDeviceList
import android.net.wifi.p2p.WifiP2pManager
import app.wifip2p.P2pDevice
import app.wifip2p.P2pDeviceList
import com.oplus.peldato.PeldaToApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import sysevent.SysEvent
import sysevent.SysEventTopic

/**
 * Wi-Fi Direct broadcasts, through the receiver that the status registry starts while one of its topics is
 * subscribed: the P2P switch, discovery's start and stop (a missing state counts as stopped), the peers and
 * this device as the program's wrappers, and the connection's intent as it came.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class WifiP2pReceiverTest : StatusRegistryTestBase() {

    private val names = mapOf(SysEventTopic.P2pEnabled to "P2pEnabled", SysEventTopic.P2pDisabled to "P2pDisabled",
        SysEventTopic.P2pDiscoveryStarted to "P2pDiscoveryStarted", SysEventTopic.P2pDiscoveryStopped to "P2pDiscoveryStopped",
        SysEventTopic.P2pPeersChanged to "P2pPeersChanged", SysEventTopic.P2pThisDeviceChanged to "P2pThisDeviceChanged",
        SysEventTopic.P2pConnectionChanged to "P2pConnectionChanged")

    private fun describe(event: SysEvent): String = names[event.topic] + when (val data = event.data) {
        is P2pDeviceList -> " " + data.getDeviceList().map { it.deviceName }
        is P2pDevice -> " " + data.deviceName
        is Intent -> " " + data.action
        else -> ""
    }

    @Test
    fun p2pChangesReachTheSubscribers() {
        subscribe(*names.keys.toTypedArray())
        val pad = WifiP2pDevice().apply { deviceName = "Pad"; deviceAddress = "02:00:00:00:00:01" }
        val self = WifiP2pDevice().apply { deviceName = "Phone"; deviceAddress = "02:00:00:00:00:02" }

        send(Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_ENABLED))
        send(Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION))
        send(Intent(WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_DISCOVERY_STATE, WifiP2pManager.WIFI_P2P_DISCOVERY_STARTED))
        send(Intent(WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION))
        send(Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST, WifiP2pDeviceList(arrayListOf(pad))))
        send(Intent(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE, self))
        send(Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION))
        send(Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_DISABLED))

        assertEquals(counted("P2pEnabled", "P2pDiscoveryStarted", "P2pDiscoveryStopped", "P2pPeersChanged [Pad]",
            "P2pThisDeviceChanged Phone", "P2pConnectionChanged " + WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION,
            "P2pDisabled"), heard(7, ::describe))
    }
}
