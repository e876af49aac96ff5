package app.connection.server

import android.os.Environment
import android.os.UserHandle
import android.os.storage.StorageManager
import app.connection4.DeviceConnectionState
import app.contract.DeviceType2
import com.oplus.pantaconnect.agents.ConnectedP2pDeviceIdList
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.connectionservice.DisplayDevice
import connection.ConnectionRequestDispatcherImpl
import connection.connector.ConnectorType
import connection.disc.ConnectedDeviceDisc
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
 * The connection service's getConnectedP2pDeviceIdList request: the ids of the online devices with
 * a P2P link, and a connection error when there is none.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class ConnectedP2pDeviceIdListProcessorTest {

    private val store get() = ConnectedDeviceDisc.getInstance()
    private val ids = listOf("0F2000000001", "0F2000000002")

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

    private fun device(id: String, vararg links: ConnectorType) =
        DisplayDevice("t-$id", id, DeviceType2.PC, "PC $id", DeviceConnectionState.CONNECTED).apply {
            links.forEach { connectState[it] = true }
        }

    @Test
    fun theP2pLinkedDevicesAreListedAndNoneIsAnError() {
        val dispatcher = ConnectionRequestDispatcherImpl()
        fun ask() = SealedResult.parseFrom(dispatcher.dispatchSync("getConnectedP2pDeviceIdList", "client", ByteArray(0)))
        store.updateDevice(device(ids[1], ConnectorType.WLAN_TCP), DeviceConnectionState.CONNECTED, null)
        val none = ask()
        assertEquals(ResultCode.ERROR to "2", none.resultCode to none.message)

        store.updateDevice(device(ids[0], ConnectorType.P2P_TCP, ConnectorType.GATT), DeviceConnectionState.CONNECTED, null)
        val reply = ask()
        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        assertEquals(listOf(ids[0]), ConnectedP2pDeviceIdList.parseFrom(reply.data).deviceIdListList)
    }
}
