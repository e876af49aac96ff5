package app.connection.server

import android.os.Environment
import android.os.UserHandle
import android.os.storage.StorageManager
import app.connection4.DeviceConnectionState
import app.contract.DeviceType2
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
 * The connection service's getP2pConnectStatus request: SUCCESS only for a displayed device that
 * holds a P2P link; a device with other links only, or none known, is the error "not in a P2P
 * connection state".
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class GetP2pConnectStatusHandlerTest {

    private val disc get() = ConnectedDeviceDisc.getInstance()
    private val devices = listOf(
        DisplayDevice("t-31", "0A0B0C0D0E31", DeviceType2.PAD, "Pad", DeviceConnectionState.CONNECTED).apply { connectState[ConnectorType.P2P_TCP] = true },
        DisplayDevice("t-32", "0A0B0C0D0E32", DeviceType2.PC, "Pc", DeviceConnectionState.CONNECTED).apply { connectState[ConnectorType.WLAN_TCP] = true })

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        // The device's primary storage, which the local device info of the connected-device store reads.
        val storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager::class.java)
        Shadows.shadowOf(storage).addStorageVolume(StorageVolumeBuilder("primary", File("/sdcard"), "Internal",
            UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsPrimary(true).build())
    }

    @After
    fun restore() = devices.forEach { disc.findDevice(it.dvd)?.let { d -> disc.updateDevice(d, DeviceConnectionState.DISCONNECTED, null) } }

    @Test
    fun onlyADeviceWithAP2pLinkIsInP2pState() {
        devices.forEach { disc.updateDevice(it, DeviceConnectionState.CONNECTED, null) }
        val dispatcher = ConnectionRequestDispatcherImpl()
        fun status(dvd: String) = SealedResult.parseFrom(dispatcher.dispatchSync("getP2pConnectStatus", dvd, ByteArray(0)))

        assertEquals(ResultCode.SUCCESS, status("0A0B0C0D0E31").resultCode)
        for (dvd in listOf("0A0B0C0D0E32", "0A0B0C0D0E33")) {
            val refused = status(dvd)
            assertEquals(ResultCode.ERROR, refused.resultCode)
            assertEquals("2", refused.message)
        }
    }
}
