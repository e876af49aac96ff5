package app.senseless

import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import app.codec.CommonUtils
import app.connection4.DeviceConnectionState
import app.contract.DeviceType2
import app.di3.ServiceContainer
import com.google.protobuf.Int32Value
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.connectionservice.DisplayDevice
import com.oplus.peldato.datatrans.dbr.DataBusRouter
import com.oplus.peldato.datatrans.dbr.DataBusRouterWrapper
import connection.ConnectionRequestDispatcherImpl
import connection.disc.ConnectedDeviceDisc
import di.definition.BaseDefinition
import java.lang.reflect.Proxy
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
import protocol.PC

/**
 * Whether a connected peer supports resuming without a prompt ("feature_support_resume_senseless"
 * of fetchDeviceStatus) follows its type: a Mac or an iPhone always, a PC only from data-bus route
 * version 4, a type without senseless support never.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class SenselessFeatureImplTest {
    private val definitions = ServiceContainer.registry.container.definitions
    private val key = DataBusRouterWrapper::class.java.name
    private var saved: BaseDefinition<*>? = null
    private val store get() = ConnectedDeviceDisc.getInstance()
    private val peers = mapOf("0A0B0C0D0E01" to DeviceType2.MACBOOK, "0A0B0C0D0E02" to DeviceType2.PC,
        "0A0B0C0D0E03" to DeviceType2.PC, "0A0B0C0D0E04" to DeviceType2.SMART_WATCH)

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        saved = definitions[key]
        // The device's primary storage, which the connected-device list reads for this device's info.
        // And the Wi-Fi's (empty) DHCP info, which the connection service's LAN side reads.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo())
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("emulated", Environment.getExternalStorageDirectory(), "Internal shared storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build()
        )
        // The first PC's data bus speaks route version 4, the second's 3.
        val router = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DataBusRouter::class.java)) { _, m, args ->
            if (m.name == "countRoutes") (if (args[0] == "0A0B0C0D0E02") 4 else 3) else null
        } as DataBusRouter
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<DataBusRouterWrapper> { DataBusRouterWrapper(router) } }))
    }

    @After
    fun restore() {
        saved?.let { definitions[key] = it } ?: definitions.remove(key)
        val connected = store.javaClass.getDeclaredField("connectedDevices").apply { isAccessible = true }.get(store) as MutableMap<*, *>
        peers.keys.forEach { connected.remove(it) }
    }

    @Test
    fun resumeSupportFollowsThePeersType() {
        peers.forEach { (id, type) ->
            store.updateDevice(DisplayDevice("t-$id", id, type, "Peer", DeviceConnectionState.CONNECTED), DeviceConnectionState.CONNECTED, null)
        }
        val dispatcher = ConnectionRequestDispatcherImpl()
        fun support(device: String): Int {
            val request = PC.FetchDeviceStatus.newBuilder().setDeviceId(device).setFeatureKey("feature_support_resume_senseless").build()
            return Int32Value.parseFrom(SealedResult.parseFrom(dispatcher.dispatchSync("fetchDeviceStatus", "req", request.toByteArray())).data).value
        }
        assertEquals(listOf(1, 1, 0, 0), peers.keys.map { support(it) })
    }
}
