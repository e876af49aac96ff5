package app.connection4

import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Environment
import android.os.UserHandle
import android.os.storage.StorageManager
import app.contract.DeviceType2
import app.di3.ServiceContainer
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.connectionservice.DisplayDevice
import com.oplus.peldato.datatrans.dbr.DbrClientManager
import com.oplus.peldato.datatrans.dbr.DbrEventListener
import connection.disc.ConnectedDeviceDisc
import hotspot.listener.StateCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWifiInfo
import org.robolectric.shadows.StorageVolumeBuilder
import sysevent.SysEvent
import sysevent.SysEventSource
import sysevent.SysEventTopic
import wifi2.WifiInfoImpl
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The device connection service's start, which the connection service's create makes through the
 * display device manager, starts the displayed devices' tracking: a peer's new name then reaches
 * the connected device. The store stays started for the process (it subscribes once), as after the
 * program's start; the device and the store's sender are restored. The started service also tells
 * a connected peer the Wi-Fi frequency each time the Wi-Fi events change it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class DeviceConnectionServiceImplTest {

    private val store get() = ConnectedDeviceDisc.getInstance()
    private val sender get() = store.javaClass.getDeclaredField("messageSender").apply { isAccessible = true }
    private lateinit var savedSender: Any

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        // The device's primary storage, which the local device info reads.
        val storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager::class.java)
        Shadows.shadowOf(storage).addStorageVolume(StorageVolumeBuilder("primary", File("/sdcard"), "Internal",
            UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsPrimary(true).build())
        savedSender = sender.get(store)
    }

    @After
    fun restore() {
        sender.set(store, savedSender)
        val connected = store.javaClass.getDeclaredField("connectedDevices").apply { isAccessible = true }.get(store) as MutableMap<*, *>
        connected.remove(ID)
    }

    @Test
    fun theStartedServiceRenamesAConnectedDeviceWhenItsPeerSaysSo() {
        store.updateDevice(DisplayDevice("t-7", ID, DeviceType2.PAD, "Old Pad", DeviceConnectionState.CONNECTED), DeviceConnectionState.CONNECTED, null)
        val heard = CountDownLatch(1)
        store.addCallback { devices -> if (devices.last().dvd == ID && devices.last().displayName == "New Pad") heard.countDown() }

        (ServiceContainer.registry.resolve(DisplayDeviceManager::class.java) as DisplayDeviceManager).start()
        val source = ServiceContainer.scope.registry.resolve(StateCallback::class.java) as SysEventSource
        source.onError(SysEvent(SysEventTopic.RemotePeerInfo, Bundle().apply {
            putByteArray("remote_device_id", byteArrayOf(0x0a, 0x0b, 0x0c, 0x0d, 0x0e, 0x07))
            putString("remote_device_name", "New Pad")
        }))

        assertTrue(heard.await(10, TimeUnit.SECONDS))
        assertEquals("New Pad", store.findDevice(ID)?.displayName)
    }

    @Test
    fun theStartedServiceTellsAConnectedPeerTheWifiFrequencyAsItChanges() {
        store.updateDevice(DisplayDevice("t-9", ID, DeviceType2.PAD, "Pad", DeviceConnectionState.CONNECTED), DeviceConnectionState.CONNECTED, null)
        // What the data bus is handed for the peer: it is no neighbour, so each message to it ends in -607,
        // told while the frequency that the message carries is held.
        val told = mutableListOf<Int>()
        val dbr = DbrClientManager.InstanceHolder.INSTANCE
        val watch = object : DbrEventListener {
            override fun onDeviceConnected(connectedList: List<String>) {}
            override fun onDeviceDisconnected(disconnectedList: List<String>) {}
            override fun onUnReachable(unReachableList: List<String>) {}
            override fun onMessageReceived(msgType: Int, timestamp: Long, onetId: String, msg: ByteArray) {}
            override fun onError(err: String, reqId: Int) { if (err == ID && reqId == -607) told += WifiInfoImpl.Holder.instance.frequency }
        }
        dbr.protocolManager.resultListeners.add(watch)
        try {
            (ServiceContainer.registry.resolve(DisplayDeviceManager::class.java) as DisplayDeviceManager).start()
            // The Wi-Fi events, as the Wi-Fi monitor posts them to the registry that the Wi-Fi info subscribed on.
            val network = ShadowNetwork.newInstance(4711)
            fun post(topic: SysEventTopic, frequency: Int) {
                Shadows.shadowOf(WifiInfoImpl.connectivityManager).setNetworkCapabilities(network,
                    ShadowNetworkCapabilities.newInstance().also { caps ->
                        Shadows.shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        Shadows.shadowOf(caps).setTransportInfo(ShadowWifiInfo.newInstance().also { Shadows.shadowOf(it).setFrequency(frequency) })
                    })
                WifiInfoImpl.leService.value.listeners.getValue(topic).invoke(CoroutineScope(Dispatchers.Unconfined), SysEvent(topic, network))
            }
            post(SysEventTopic.WifiAvailable, 5180)
            post(SysEventTopic.WifiCapabilitiesChanged, 2412)
            post(SysEventTopic.WifiLost, 2412)
            assertEquals(listOf(5180, 2412, 0), told)
        } finally {
            dbr.protocolManager.resultListeners.remove(watch)
        }
    }

    private companion object {
        const val ID = "0A0B0C0D0E07"
    }
}
