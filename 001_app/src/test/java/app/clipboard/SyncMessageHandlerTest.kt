package app.clipboard

import android.content.Context
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import app.codec.CommonUtils
import app.connection4.DeviceConnectionState
import app.contract.DeviceType2
import app.di2.ModuleRegistry
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import com.google.gson.JsonParser
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.connectionservice.DisplayDevice
import com.oplus.peldato.datatrans.dbr.DataBusRouterWrapper
import connection.disc.ConnectedDeviceDisc
import connection.scp.DeviceInfo2.LinkType
import datasync.DataSyncListener
import datasync.ListenerProxy
import hotspot.listener.StateCallback
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.StorageVolumeBuilder
import sysevent.SysEvent
import sysevent.SysEventSource
import sysevent.SysEventTopic

/**
 * The device status sync watches this device's screen, activation, unlock, cellular and battery
 * events; on each it sends its status (module 15001: screen on, locked, battery level and charging)
 * to every connected device through the data-sync manager. The cellular network coming on is also
 * told to each connected Mac (module 15004), as on only over a cloud link.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class SyncMessageHandlerTest {
    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val source = SysEventSource()
    private val sent = LinkedBlockingQueue<List<Any>>()
    private val store get() = ConnectedDeviceDisc.getInstance()
    private lateinit var sync: DeviceStatusSyncImpl

    @Before
    fun register() {
        System.load(System.getProperty("cpkit.library"))
        val context: Context = RuntimeEnvironment.getApplication()
        shadowOf(context.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("emulated", Environment.getExternalStorageDirectory(), "Internal shared storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build()
        )
        shadowOf(context.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo())
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<Context> { context } }))
        ServiceContainer.registry.loadComponents(with(ModuleRegistry) {
            listOf(
                AUTH_MODULE, CONFIG_MODULE, API_MODULE, CHANNEL_MODULE, EVENT_MODULE, PGY_MODULE, GATEWAY_MODULE,
                TUNNEL_MODULE, PROTOCOL_MODULE, WEBSOCKET_MODULE, MESSAGING_MODULE, DISCOVERY_MODULE, DEVICE_MODULE,
                PROXY_MODULE, BLUETOOTH_MODULE, NET_MODULE, PLUGIN_MODULE, TASK_MODULE, CONNECTIVITY_MODULE,
                RECORD_MODULE, CONNECTION_MODULE, MESSAGE_MODULE, NETWORK_MODULE, CORE_MODULE,
                SERVICE_REGISTRY_MODULE, WIFI_MODULE, SCAN_MODULE, DATA_TRANS_MODULE, SETTINGS_MODULE,
                PERMISSION_MODULE, ROUTE_MODULE, PLUGIN_HOST_MODULE, SESSION_MODULE, PAIRING_MODULE, CACHE_MODULE,
                TOKEN_MODULE,
            )
        })
        // The messages the data-sync manager is handed, and this test's own event source.
        val dataSync = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DataSyncListener::class.java)) { _, m, args ->
            if (m.name == "onErrorReported") sent.put(args.toList())
            null
        } as DataSyncListener
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<StateCallback> { source }
            factory<EventBusRegistry> { EventBusRegistry(source) }
            factory<ListenerProxy> { ListenerProxy(dataSync) }
            factory<DataBusRouterWrapper> { DataBusRouterWrapper(null) }
        }))
        sync = DeviceStatusSyncImpl()
        sync.init()
    }

    @After
    fun restore() {
        sync.release()
        val connected = store.javaClass.getDeclaredField("connectedDevices").apply { isAccessible = true }.get(store) as MutableMap<*, *>
        listOf(ID, MAC_CLOUD, MAC_LAN).forEach { connected.remove(it) }
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun aScreenEventSendsTheStatusToTheConnectedDevice() {
        store.updateDevice(DisplayDevice("t-9", ID, DeviceType2.PAD, "Study Pad", DeviceConnectionState.CONNECTED),
            DeviceConnectionState.CONNECTED, null)

        source.onEvent(SysEvent(SysEventTopic.ScreenOn, null))

        var message: List<Any>
        do { message = sent.poll(10, TimeUnit.SECONDS)!! } while (message[1] != ID)
        assertEquals(listOf<Any>(15001, ID, "15001"), message.take(3))
        val status = JsonParser.parseString(message[3] as String).asJsonObject
        assertEquals(setOf("device_screen_status", "device_screen_locked_status", "batteryInfo"), status.keySet())
        assertEquals(setOf("batteryLevel", "batteryCharging"), status.getAsJsonObject("batteryInfo").keySet())
    }

    @Test
    fun cellularOnIsToldToMacsAsOnOnlyOverTheCloud() {
        fun mac(id: String, link: LinkType) = DisplayDevice("t-$id", id, DeviceType2.MACBOOK, "Mac", DeviceConnectionState.CONNECTED)
            .apply { linkType = link }
        store.updateDevice(mac(MAC_CLOUD, LinkType.CLOUD), DeviceConnectionState.CONNECTED, null)
        store.updateDevice(mac(MAC_LAN, LinkType.WLAN), DeviceConnectionState.CONNECTED, null)

        source.onEvent(SysEvent(SysEventTopic.CellularNetworkOn, null))

        val told = HashMap<Any, Boolean>()
        while (told.size < 2) {
            val message = sent.poll(10, TimeUnit.SECONDS)!!
            if (message[0] == 15004 && message[1] in listOf(MAC_CLOUD, MAC_LAN)) {
                told[message[1]] = JsonParser.parseString(message[3] as String).asJsonObject["device_cellular_status"].asBoolean
            }
        }
        assertEquals(mapOf<Any, Boolean>(MAC_CLOUD to true, MAC_LAN to false), told)
    }

    private companion object {
        const val ID = "0A0B0C0D0E09"
        const val MAC_CLOUD = "0A0B0C0D0E0A"
        const val MAC_LAN = "0A0B0C0D0E0B"
    }
}
