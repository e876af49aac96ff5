package app.pad

import android.os.Environment
import android.os.UserHandle
import android.os.storage.StorageManager
import android.provider.Settings
import app.clipboard.DeviceStatusSync
import app.connection4.DisplayDeviceManager
import app.di3.ServiceContainer
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.datatrans.datasync.DataSyncManagerImpl
import com.oplus.peldato.datatrans.datasync.DataSyncMessage
import datasync.DataSyncListener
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
 * Once the device connection service has started, a pad's status report (data-sync module 15001)
 * that the data-sync manager receives is kept: a pad with its screen on and unlocked sets the
 * device screen state setting to 1. The device store stays started for the process (it subscribes
 * once), as after the program's start; the pad's status is cleared.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class CompatibleMsgExecutorTest {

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
        DeviceStatusSync.lazyInstance.value.clearDeviceStatus(PAD)
    }

    @Test
    fun aPadsScreenOnReportSetsTheScreenState() {
        (ServiceContainer.registry.resolve(DisplayDeviceManager::class.java) as DisplayDeviceManager).start()

        val dataSync = ServiceContainer.registry.resolve(DataSyncListener::class.java) as DataSyncManagerImpl
        val status = """{"device_screen_status":true,"device_screen_locked_status":false}"""
        dataSync.handleDbrMsgReceived(PAD, DataSyncMessage(0, 15001, "15001", "1", status, false))

        val resolver = RuntimeEnvironment.getApplication().contentResolver
        assertEquals(1, Settings.Global.getInt(resolver, "oaf_device_screen_state", -1))
    }

    private companion object {
        const val PAD = "0A0B0C0D0E15"
    }
}
