package lan2

import android.os.Environment
import android.os.UserHandle
import android.os.storage.StorageManager
import app.connection4.DisplayDeviceManager
import app.di3.ServiceContainer
import com.oplus.pantaconnect.connectionservice.lan.SocketQos
import com.oplus.pantaconnect.connectionservice.lan.SocketState
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.datatrans.datasync.DataSyncManagerImpl
import com.oplus.peldato.datatrans.datasync.DataSyncMessage
import datasync.DataSyncListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import org.robolectric.shadows.StorageVolumeBuilder
import java.io.File

/**
 * Once the device connection service has started, a LAN peer's RSSI report (data-sync module 14006)
 * that the data-sync manager receives updates that peer's socket quality; and the rules of the LAN
 * messages (QoS, RSSI, lost). The device store stays started for the process (it subscribes once),
 * as after the program's start.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class LanMsgExecutorTest {

    private val qosMap get() = LanConnectManager.getInstance().socketQosMap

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
        qosMap.remove(PEER)
        LanConnectManager.getInstance().remoteApInfos.remove(PEER)
    }

    @Test
    fun aPeersRssiReportReachesItsSocketQuality() {
        val qos = SocketQos(25, 3, "10.0.0.9", -70)
        qosMap[PEER] = qos
        (ServiceContainer.registry.resolve(DisplayDeviceManager::class.java) as DisplayDeviceManager).start()

        val dataSync = ServiceContainer.registry.resolve(DataSyncListener::class.java) as DataSyncManagerImpl
        dataSync.handleDbrMsgReceived(PEER, DataSyncMessage(0, 14006, "14006", "1", """{"rssi":-42,"deviceId":"$PEER"}""", false))

        assertEquals(-42, qos.getRssi())
    }

    @Test
    fun aQosReportIsKeptUnderItsSenderAndALostReportDropsThePeersApInfo() {
        val listener = LanMsgExecutor.dataSyncListener
        fun message(type: Int, payload: String) = DataSyncMessage(0, type, type.toString(), "2", payload, false)

        // A QoS report is kept under its sender (not the id it carries), available, with this device's id.
        listener.onMessage(PEER, message(14005, """{"bandWidth":80,"deviceId":"other","delay":12,"packetLossRate":1,"ip":"10.0.0.7","rssi":-55}"""))
        val qos = qosMap[PEER]!!
        assertEquals(listOf(80, 12, 1, -55), listOf(qos.bandwidth, qos.delay, qos.packetLossRate, qos.rssi))
        assertEquals(SocketState.SOCKET_QOS_AVAILABLE, qos.state)
        assertEquals(LanMsgExecutor.deviceManagerLazy.value.id, qos.localDeviceId)
        assertNull(qosMap["other"])

        // An RSSI report for a peer with no socket quality makes none.
        listener.onMessage("peer-none", message(14006, """{"rssi":-1,"deviceId":"peer-none"}"""))
        assertNull(qosMap["peer-none"])

        // A lost report drops the peer's AP info.
        val manager = LanConnectManager.getInstance()
        val lost = ApInfo().apply { mDvd = PEER; mAddr = "10.0.0.7" }
        manager.remoteApInfos[PEER] = lost
        listener.onMessage(PEER, message(14003, String(lost.toBytes())))
        assertNull(manager.remoteApInfos[PEER])
    }

    private companion object {
        const val PEER = "peer-lan-rssi"
    }
}
