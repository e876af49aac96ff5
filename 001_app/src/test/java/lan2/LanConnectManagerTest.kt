package lan2

import android.os.Environment
import android.os.UserHandle
import android.os.storage.StorageManager
import app.connection4.DisplayDeviceManager
import app.contract.DeviceType2
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.datatrans.dbr.DataBusRouter
import com.oplus.peldato.datatrans.dbr.DbrClientManager
import com.oplus.pantaconnect.connectionservice.lan.SocketQos
import com.oplus.pantaconnect.connectionservice.lan.SocketState
import connection.connector.ConnectorType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import org.robolectric.shadows.StorageVolumeBuilder
import java.io.File
import kotlinx.coroutines.runBlocking
import rusconfig.RusConfigType
import sysevent.SysEvent
import sysevent.SysEventTopic

/**
 * The LAN connect manager starts with the device connection service (the connection service's
 * create starts it through the display device manager): once started, the data bus's report that a
 * peer's LAN data bus is up (connection type 48) marks that peer's seeker as having its LAN link.
 * The manager stays started for the process, as after the program's start; the seeker is removed.
 * And the rules of a peer's links: which operator a Bt connect makes, and which a lost link drops. A RUS config
 * change that the started manager hears refreshes its LAN thresholds, for the extended or full config only.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class LanConnectManagerTest {

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        // The device's primary storage, which the local device info behind the device store reads.
        val storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager::class.java)
        Shadows.shadowOf(storage).addStorageVolume(StorageVolumeBuilder("primary", File("/sdcard"), "Internal",
            UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsPrimary(true).build())
    }

    @After
    fun restore() {
        val manager = LanConnectManager.getInstance()
        manager.lanSeekers.remove(PEER)
        manager.socketQosMap.remove(PEER)
        manager.refreshBtLinkState(PEER, false)
        manager.refreshLanLinkState(PEER)
        manager.tryClearProvider(PEER)
    }

    @Test
    fun theDataBusReportOfAPeersLanReachesItsSeeker() {
        val seeker = LanSeeker(PEER, DeviceType2.PC)
        LanConnectManager.getInstance().lanSeekers[PEER] = seeker

        (ServiceContainer.registry.resolve(DisplayDeviceManager::class.java) as DisplayDeviceManager).start()
        val router = ServiceContainer.registry.resolve(DataBusRouter::class.java) as DbrClientManager
        router.protocolManager.offerConnectionResult(48, PEER, true)

        assertTrue(seeker.isLanExisted)
    }

    @Test
    fun aPeersBtConnectMakesItsRolesOperatorAndLostLinksDropThoseWithNoLinkLeft() {
        val manager = LanConnectManager.getInstance()
        // A Bt channel's connect makes the operator of the peer's role, with its Bt link.
        manager.onDeviceConnected(PEER, ConnectorType.SPP_INSECURE, ConnectRole.SEEKER, DeviceType2.PC)
        manager.onDeviceConnected(PEER, ConnectorType.SPP_INSECURE, ConnectRole.PROVIDER, DeviceType2.PC)
        val seeker = manager.lanSeekers[PEER]!!
        val provider = manager.providers[PEER]!!
        assertEquals(listOf(true, true), listOf(seeker.isBtExisted, provider.isBtExisted))

        // The data bus's Bt loss (32) clears the Bt links; the seeker, held and with its LAN, stays, and the
        // provider with no link stays while a seeker for the peer does.
        seeker.isLanExisted = true
        seeker.isForcedHolding = true
        manager.onErrorCode(32, PEER)
        assertFalse(seeker.isBtExisted || provider.isBtExisted)
        assertSame(seeker, manager.lanSeekers[PEER])
        assertSame(provider, manager.providers[PEER])

        // Its LAN loss (16) leaves neither with a link: both go, and the peer's socket quality is invalid and gone.
        val qos = SocketQos(25, 3, "10.0.0.9", -70).apply { setSocketState(SocketState.SOCKET_QOS_AVAILABLE) }
        manager.socketQosMap[PEER] = qos
        manager.onErrorCode(16, PEER)
        assertNull(manager.lanSeekers[PEER])
        assertNull(manager.providers[PEER])
        assertNull(manager.socketQosMap[PEER])
        assertEquals(SocketState.SOCKET_INVALID, qos.state)
    }

    @Test
    fun anExtendedOrFullRusConfigChangeRefreshesTheLanThresholds() {
        (ServiceContainer.registry.resolve(DisplayDeviceManager::class.java) as DisplayDeviceManager).start()
        val manager = LanConnectManager.getInstance()
        @Suppress("UNCHECKED_CAST")
        val bus = (LanConnectManager::class.java.getDeclaredField("bleService").apply { isAccessible = true }
            .get(manager) as Lazy<EventBusRegistry>).value
        val onRusChange = bus.listeners[SysEventTopic.RusConfigChanged]!!
        val thresholds = manager.configStore.value
        val read = manager.configService.value.getLanRusConfig().lanDelay
        try {
            thresholds.lanDelay = read + 1
            runBlocking { onRusChange(this, SysEvent(SysEventTopic.RusConfigChanged, RusConfigType.BASE_CONFIG)) }
            assertEquals(read + 1, thresholds.lanDelay)
            for (type in listOf(RusConfigType.EXTEND_CONFIG, RusConfigType.ALL_CONFIG)) {
                thresholds.lanDelay = read + 1
                runBlocking { onRusChange(this, SysEvent(SysEventTopic.RusConfigChanged, type)) }
                assertEquals(read, thresholds.lanDelay)
            }
        } finally {
            thresholds.lanDelay = read
        }
    }

    private companion object {
        const val PEER = "0A0B0C0D0E48"
    }
}
