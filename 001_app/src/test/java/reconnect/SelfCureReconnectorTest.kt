package reconnect

import android.os.Environment
import android.os.UserHandle
import android.os.storage.StorageManager
import android.util.Pair
import app.codec.CommonUtils
import app.contract.DeviceType2
import app.di3.ServiceContainer
import com.oplus.peldato.PeldaToApplication
import connection.connector.ConnectorType
import device2.DeviceInfo2
import lan2.ApInfo
import lan2.ConnectRole
import lan2.LanConnectManager
import lan2.LanOperator
import lan2.LanProvider
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import org.robolectric.shadows.StorageVolumeBuilder
import transport.TransportDelegate
import transport.TransportProxy
import java.io.File
import java.lang.reflect.Proxy

/**
 * The LAN self-cure reconnect: when a peer's LAN channel comes up, the LAN connect manager gives that peer a
 * self-cure reconnector watching the LAN link, the self-cure trigger and WLAN; it reconnects the peer only once
 * every condition holds (the Wi-Fi self-cure has run, the LAN link was up, WLAN is on). A reconnect that goes
 * ahead hands a provider the local AP info, which it requires, so a call without it shows that it went ahead.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class SelfCureReconnectorTest {

    private val definitions = ServiceContainer.registry.container.definitions
    private val key = TransportProxy::class.java.name
    private val saved = definitions[key]

    private val strategy: ReconnectStrategyImpl
        get() = LanConnectManager::class.java.getDeclaredField("reconnectStrategy")
            .apply { isAccessible = true }.get(LanConnectManager.getInstance()) as ReconnectStrategyImpl

    private fun <T> fake(type: Class<T>, answer: (String) -> Any?): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, _ -> answer(m.name) })

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        val storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager::class.java)
        Shadows.shadowOf(storage).addStorageVolume(StorageVolumeBuilder("primary", File("/sdcard"), "Internal",
            UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsPrimary(true).build())
        // The WLAN agent the transport holds for the peer once its LAN channel is up.
        val agent = fake(DeviceInfo2::class.java) { if (it == "getAddress") "127.0.0.1" else null }
        val transport = fake(TransportDelegate::class.java) { if (it == "findAgent") agent else null }
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<TransportProxy> { TransportProxy(transport) } }))
    }

    @After
    fun restore() {
        strategy.reconnectors.remove(Pair.create(PEER, 1))
        saved?.let { definitions[key] = it } ?: definitions.remove(key)
    }

    private fun reconnects(reconnector: ReconnectStrategy) =
        runCatching { reconnector.reconnect(PEER, LanProvider(PEER, DeviceType2.PC), null) }.isFailure

    @Test
    fun aPeersLanLinkIsSelfCuredOnlyOnceEveryConditionHolds() {
        LanConnectManager.getInstance().onDeviceConnected(PEER, ConnectorType.WLAN_TCP, ConnectRole.PROVIDER, null)
        val reconnector = strategy.reconnectors[Pair.create(PEER, 1)] as SelfCureReconnector

        // The LAN link is up and WLAN on, but no self-cure has run.
        assertFalse(reconnects(reconnector))
        strategy.recordGlobalCondition("trigger_self_cure", true)
        assertTrue(reconnects(reconnector))
        // WLAN going off closes it again.
        strategy.recordGlobalCondition("wlan_opened", false)
        assertFalse(reconnects(reconnector))
    }

    @Test
    fun aReconnectForOnePeerRunsOnlyThatPeersReconnector() {
        val asked = mutableListOf<String?>()
        val other = object : ReconnectStrategy() {
            override fun reconnect(deviceId: String?, operator: LanOperator?, apInfo: ApInfo?) { asked += deviceId }
            override fun recordCondition(deviceId: String, condition: String, state: Boolean) {}
        }
        val strategy = ReconnectStrategyImpl().apply { reconnectors[Pair.create("another-peer", 1)] = other }
        strategy.reconnect(PEER, null, null)
        strategy.reconnect("another-peer", null, null)
        assertEquals(listOf<String?>("another-peer"), asked)
    }

    private companion object {
        const val PEER = "peer-self-cure"
    }
}
