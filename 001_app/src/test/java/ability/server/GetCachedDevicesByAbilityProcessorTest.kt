package ability.server

import android.os.Bundle
import android.os.Environment
import android.os.UserHandle
import android.os.storage.StorageManager
import app.connection4.DeviceConnectionState
import app.contract.DeviceIdHolder
import app.contract.DeviceType2
import app.contract.DiscoveryStrategy2
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.connectionservice.DisplayDevice
import connection.ConnectionRequestDispatcherImpl
import connection.disc.ConnectedDeviceDisc
import device.DisplayDeviceItemList
import kotlinx.coroutines.runBlocking
import org.junit.After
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

/**
 * The connection service's getCachedDevicesByAbility request: the online devices that have every
 * asked ability bit, of the asked scan types; no ability asks for nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class GetCachedDevicesByAbilityProcessorTest {

    private val store get() = ConnectedDeviceDisc.getInstance()
    private val ids = listOf("ABA000000001", "ABA000000002", "ABA000000003")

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
        val connected = store.javaClass.getDeclaredField("connectedDevices").apply { isAccessible = true }.get(store) as MutableMap<*, *>
        ids.forEach { connected.remove(it) }
    }

    private fun device(id: String, ability: Int, strategy: DiscoveryStrategy2) =
        DisplayDevice("t-$id", id, DeviceType2.PAD, "Pad $id", DeviceConnectionState.CONNECTED,
            ability = DeviceIdHolder(byteArrayOf(0, 0, 0, ability.toByte())), discoveryStrategy = strategy)

    @Test
    fun onlyOnlineDevicesWithAllAskedBitsAndScanTypeAreListed() {
        store.updateDevice(device(ids[0], 0b1110, DiscoveryStrategy2.BLE), DeviceConnectionState.CONNECTED, null)
        store.updateDevice(device(ids[1], 0b0100, DiscoveryStrategy2.BLE), DeviceConnectionState.CONNECTED, null)
        store.updateDevice(device(ids[2], 0b0110, DiscoveryStrategy2.LAN), DeviceConnectionState.CONNECTED, null)
        val handler = ConnectionRequestDispatcherImpl().handlers.single { it.method == "getCachedDevicesByAbility" }
        fun ask(ability: String, scanTypes: ArrayList<String>? = null): List<String> = runBlocking {
            val bundle = Bundle().apply { scanTypes?.let { putStringArrayList("key_scan_type", it) } }
            val reply = SealedResult.parseFrom(handler.handleRequestWithBundle(ability, ByteArray(0), bundle))
            assertEquals(ResultCode.SUCCESS, reply.resultCode)
            DisplayDeviceItemList.parseFrom(reply.data).displayDeviceItemListList.map { it.protocolDeviceId }.filter { it in ids }
        }
        assertEquals(setOf(ids[0], ids[2]), ask("6").toSet())
        assertEquals(listOf(ids[2]), ask("6", arrayListOf("LAN")))
        assertEquals(emptyList<String>(), ask("0"))
    }
}
