package com.heytap.accessory.fastpaircore.wifip2p

import android.content.Intent
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pDeviceList
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import w6.P2pChangeCallback
import w6.P2pStateListener

/** Wi-Fi Direct broadcasts reach the raw callbacks first, then the listener as parsed values. */
@RunWith(RobolectricTestRunner::class)
class P2pBroadcastReceiverTest {

    private val events = mutableListOf<String>()

    private val listener = object : P2pStateListener {
        override fun onP2pStateChanged(enabled: Boolean) { events += "state:$enabled" }
        override fun onPeersChanged(deviceList: WifiP2pDeviceList?) { events += "peers" }
        override fun onConnectionChanged(connected: Boolean, wifiP2pInfo: WifiP2pInfo?, wifiP2pGroup: WifiP2pGroup?) {
            events += "connection:$connected"
        }
        override fun onThisDeviceChanged(device: WifiP2pDevice?) { events += "device" }
        override fun onDiscoveryChanged(discovering: Boolean) { events += "discovery:$discovering" }
    }

    @Test
    fun broadcastsReachRawCallbacksThenTheListener() {
        val receiver = P2pBroadcastReceiver(listener)
        receiver.addListener("raw", P2pChangeCallback { events += "raw:${it.action}" })
        // A second callback under the same key is ignored.
        receiver.addListener("raw", P2pChangeCallback { events += "second" })
        val context = RuntimeEnvironment.getApplication()

        receiver.onReceive(context, Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
            .putExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_ENABLED))
        receiver.onReceive(context, Intent(WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION)
            .putExtra(WifiP2pManager.EXTRA_DISCOVERY_STATE, WifiP2pManager.WIFI_P2P_DISCOVERY_STARTED))
        receiver.removeListener("raw")
        receiver.onReceive(context, Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION))

        assertEquals(listOf(
            "raw:" + WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION, "state:true",
            "raw:" + WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION, "discovery:true",
            "connection:false"), events)
    }
}
