package connection.disc

import android.os.Environment
import android.os.UserHandle
import android.os.storage.StorageManager
import android.provider.Settings
import app.connection4.DeviceConnectionState
import app.contract.DeviceType2
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.connectionservice.DisplayDevice
import connection.connector.ConnectorType
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import org.robolectric.shadows.StorageVolumeBuilder
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * On a pad, the first link of a connected device turns the connection mode setting to the accessory service, and
 * the device's last link going down clears it again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class DeviceConnectionChangedJobTest {

    private val resolver get() = RuntimeEnvironment.getApplication().contentResolver

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        Shadows.shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature("oplus.hardware.type.tablet", true)
        // The device's primary storage, which the local device info reads.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("primary", File("/sdcard"), "Internal", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).build())
    }

    private fun awaitMode(expected: String) {
        val deadline = System.nanoTime() + 10_000_000_000L
        while (Settings.Secure.getString(resolver, "mac_connection_mode") != expected && System.nanoTime() < deadline) Thread.sleep(10)
        assertEquals(expected, Settings.Secure.getString(resolver, "mac_connection_mode"))
    }

    private fun device(state: DeviceConnectionState) = DisplayDevice("t-7", "0A0B0C0D0E07", DeviceType2.PC, "Desk PC", state,
        connectState = ConcurrentHashMap(mapOf(ConnectorType.WLAN_TCP to true)))

    @Test
    fun aPadsConnectionModeFollowsItsConnectedDevice() {
        val scheduler = DeviceDiscSchedulerImpl()

        scheduler.updateDevice(device(DeviceConnectionState.CONNECTED), DeviceConnectionState.CONNECTED, null)
        awaitMode("com.heytap.accessory")

        scheduler.updateDevice(device(DeviceConnectionState.DISCONNECTED), DeviceConnectionState.DISCONNECTED, listOf(ConnectorType.WLAN_TCP))
        awaitMode("")
    }

    /** A device that the map holds as discovered keeps its earlier links there once it connects over another. */
    @Test
    fun aDiscoveredDeviceThatConnectsIsStoredWithItsMergedState() {
        val scheduler = DeviceDiscSchedulerImpl()
        scheduler.updateDevice(DisplayDevice("t-8", "0A0B0C0D0E08", DeviceType2.PC, "Desk PC", DeviceConnectionState.DISCOVERED,
            connectState = ConcurrentHashMap(mapOf(ConnectorType.P2P_TCP to true))), DeviceConnectionState.DISCOVERED, null)
        scheduler.updateDevice(DisplayDevice("t-8", "0A0B0C0D0E08", DeviceType2.PC, "Desk PC", DeviceConnectionState.DISCOVERED,
            connectState = ConcurrentHashMap(mapOf(ConnectorType.WLAN_TCP to true))), DeviceConnectionState.CONNECTED, null)

        val stored = scheduler.findDevice("0A0B0C0D0E08")!!
        assertEquals(DeviceConnectionState.CONNECTED, stored.deviceState)
        assertEquals(setOf(ConnectorType.P2P_TCP, ConnectorType.WLAN_TCP), stored.connectState.keys)
    }
}
