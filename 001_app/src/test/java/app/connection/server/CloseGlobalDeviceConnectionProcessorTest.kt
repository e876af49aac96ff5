package app.connection.server

import android.os.Environment
import android.os.UserHandle
import android.os.storage.StorageManager
import app.connection4.DeviceConnectionState
import app.contract.DeviceType2
import com.oplus.pantaconnect.agents.ConnectType
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.connectionservice.DisplayDevice
import connection.ConnectionRequestDispatcherImpl
import connection.DisplayConfig
import connection.connector.ConnectorType
import connection.disc.ConnectedDeviceDisc
import device.DeviceInfo3
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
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
import org.robolectric.shadows.StorageVolumeBuilder

/**
 * The connection service's closeGlobalDeviceConnection request: the displayed device loses the link of the asked
 * connect type, so a device with no other link is shown disconnected; the reply only says the close was started.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class CloseGlobalDeviceConnectionProcessorTest {

    private val store get() = ConnectedDeviceDisc.getInstance()
    private val sender get() = store.javaClass.getDeclaredField("messageSender").apply { isAccessible = true }
    private lateinit var savedSender: Any

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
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
    fun closingADevicesOnlyLinkShowsItDisconnected() {
        val device = DisplayDevice("t-91", ID, DeviceType2.PAD, "Study Pad", DeviceConnectionState.CONNECTED)
        device.connectState[ConnectorType.WLAN_TCP] = true
        store.updateDevice(device, DeviceConnectionState.CONNECTED, null)
        val disconnected = CountDownLatch(1)
        store.addCallback { devices ->
            if (devices.any { it.dvd == ID && it.deviceState == DeviceConnectionState.DISCONNECTED }) disconnected.countDown()
        }

        val request = DisplayConfig.newBuilder()
            .setDisplayDevice(DeviceInfo3.newBuilder().setTempId("t-91").setProtocolDeviceId(ID).setDisplayName("Study Pad")
                .setDeviceType(DeviceType2.PAD.code).build().toByteString())
            .setConnectType(ConnectType.WLAN_VALUE).build()
        val reply = SealedResult.parseFrom(
            ConnectionRequestDispatcherImpl().dispatchSync("closeGlobalDeviceConnection", "com.example.cast", request.toByteArray()))
        assertEquals(ResultCode.SUCCESS, reply.resultCode)

        assertTrue(disconnected.await(10, TimeUnit.SECONDS))
        assertEquals(DeviceConnectionState.DISCONNECTED, store.findDevice(ID)?.deviceState)
    }

    private companion object {
        const val ID = "0A0B0C0D0E91"
    }
}
