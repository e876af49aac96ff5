package app.clipboard

import android.os.Environment
import android.os.UserHandle
import android.os.storage.StorageManager
import android.provider.Settings
import app.connection4.DeviceConnectionState
import app.connection4.DisplayDeviceManager
import app.contract.DeviceType2
import app.di3.ServiceContainer
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.connectionservice.DisplayDevice
import com.oplus.peldato.datatrans.datasync.DataSyncManagerImpl
import com.oplus.peldato.datatrans.datasync.DataSyncMessage
import com.oplus.peldato.datatrans.dbr.BroadcastTask
import com.oplus.peldato.datatrans.dbr.DataBusRouter
import com.oplus.peldato.datatrans.dbr.DbrClientManager
import connection.disc.ConnectedDeviceDisc
import datasync.DataSyncListener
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
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The device status sync starts with the device connection service (the connection service's
 * create starts it through the display device manager): a peer's name message (data-sync module
 * 15003) that the data-sync manager receives renames that connected device. The store and the
 * status sync stay started for the process, as after the program's start; the device and the
 * store's sender are restored. And the data bus's link rules for the device screen state setting.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class DeviceStatusSyncTest {

    private val store get() = ConnectedDeviceDisc.getInstance()
    private val sender get() = store.javaClass.getDeclaredField("messageSender").apply { isAccessible = true }
    private lateinit var savedSender: Any

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        // The device's primary storage, which the local device info behind the device store reads.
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
        DeviceStatusSync.lazyInstance.value.clearDeviceStatus(ID)
    }

    @Test
    fun aPeersNameMessageRenamesItsConnectedDevice() {
        store.updateDevice(DisplayDevice("t-8", ID, DeviceType2.PAD, "Old Pad", DeviceConnectionState.CONNECTED), DeviceConnectionState.CONNECTED, null)
        val heard = CountDownLatch(1)
        store.addCallback { devices -> if (devices.any { it.dvd == ID && it.displayName == "Study Pad" }) heard.countDown() }

        (ServiceContainer.registry.resolve(DisplayDeviceManager::class.java) as DisplayDeviceManager).start()
        val dataSync = ServiceContainer.registry.resolve(DataSyncListener::class.java) as DataSyncManagerImpl
        dataSync.handleDbrMsgReceived(ID, DataSyncMessage(0, 15003, "15003", "1", "Study Pad", false))

        assertTrue(heard.await(10, TimeUnit.SECONDS))
        assertEquals("Study Pad", store.findDevice(ID)?.displayName)
    }

    @Test
    fun aPeersDataBusLinkSetsTheScreenStateAndItsLossClearsItsStatus() {
        (ServiceContainer.registry.resolve(DisplayDeviceManager::class.java) as DisplayDeviceManager).start()
        val protocol = (ServiceContainer.registry.resolve(DataBusRouter::class.java) as DbrClientManager).protocolManager
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        fun screenState() = Settings.Global.getInt(resolver, "oaf_device_screen_state", -2)

        // A peer's Bt data-bus link (32) sets the state to 1, whatever the statuses held say.
        protocol.offerConnectionResult(32, ID, true)
        assertEquals(1, screenState())
        // Its report of a screen off sets 0; another link type's loss (16) of an unknown peer keeps it.
        DeviceStatusSync.lazyInstance.value.updateDeviceStatus(ID, app.pad.DeviceStatusSyncBean().apply {
            additionalProperties["device_screen_status"] = false
        })
        assertEquals(0, screenState())
        BroadcastTask(protocol, ID, 16).run()
        assertEquals(0, screenState())
        // Its Bt link's loss drops its status, the last one held: the state is -1 again.
        BroadcastTask(protocol, ID, 32).run()
        assertEquals(-1, screenState())
    }

    private companion object {
        const val ID = "0A0B0C0D0E08"
    }
}
