package connection

import android.os.Environment
import android.os.UserHandle
import android.os.storage.StorageManager
import app.connection4.DeviceConnectionAgent
import app.di3.ServiceContainer
import com.oplus.peldato.PeldaToApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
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
import java.io.File

/**
 * The connection service's start (awaitReady) starts the displayed devices' tracking and listens for the log
 * kit's transfer broadcast; its shutdown stops both.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class ConnectionServiceStartTest {

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        // The device's primary storage, which the local device info reads.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("primary", File("/sdcard"), "Internal", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).build())
    }

    private fun listensForLogTransfers() = Shadows.shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers
        .any { it.intentFilter.hasAction("oplus.intent.action.LOGKIT_TRANSFER_FINISHED") }

    @Test
    fun theServiceStartsAndStopsTheDeviceTracking() {
        val devices = ServiceContainer.scope.registry.resolve(DeviceConnectionAgent::class.java) as DeviceConnectionAgent
        val dispatcher = ConnectionRequestDispatcherImpl()

        assertTrue(runBlocking(Dispatchers.IO) { dispatcher.awaitReady() })
        assertTrue(devices.isRunning())
        assertTrue(listensForLogTransfers())

        runBlocking(Dispatchers.IO) { dispatcher.shutdown() }
        assertFalse(devices.isRunning())
        assertFalse(listensForLogTransfers())
    }
}
