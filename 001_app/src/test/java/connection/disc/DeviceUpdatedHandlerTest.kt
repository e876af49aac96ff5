package connection.disc

import android.os.Bundle
import android.os.Environment
import android.os.UserHandle
import android.os.storage.StorageManager
import app.connection4.DeviceConnectionState
import app.contract.DeviceType2
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.connectionservice.DisplayDevice
import hotspot.listener.StateCallback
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
import sysevent.SysEvent
import sysevent.SysEventSource
import sysevent.SysEventTopic
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * A peer's new name (the RemotePeerInfo system event) renames the connected device it belongs to,
 * and the device list hears the device before and after.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class DeviceUpdatedHandlerTest {

    private val source get() = ServiceContainer.scope.registry.resolve(StateCallback::class.java) as SysEventSource
    private lateinit var before: Map<SysEventTopic, List<EventBusRegistry>>

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        before = source.subscribers.mapValues { it.value.toList() }
        // The device's primary storage, which the local device info reads.
        val storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager::class.java)
        Shadows.shadowOf(storage).addStorageVolume(StorageVolumeBuilder("primary", File("/sdcard"), "Internal",
            UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsPrimary(true).build())
    }

    @After
    fun restore() {
        // Drops the subscriptions the scheduler under test made on the shared event source.
        source.subscribers.forEach { (topic, list) -> list.retainAll(before[topic] ?: emptyList()) }
    }

    @Test
    fun theConnectedDeviceTakesThePeersNewName() {
        val scheduler = DeviceDiscSchedulerImpl()
        scheduler.updateDevice(DisplayDevice("t-1", "0A0B0C0D0E0F", DeviceType2.PAD, "Old Pad", DeviceConnectionState.CONNECTED), DeviceConnectionState.CONNECTED, null)
        val heard = CountDownLatch(1)
        var sent: List<String> = emptyList()
        scheduler.addCallback { devices -> sent = devices.map { it.displayName }; heard.countDown() }
        scheduler.clear()

        source.onError(SysEvent(SysEventTopic.RemotePeerInfo, Bundle().apply {
            putByteArray("remote_device_id", byteArrayOf(0x0a, 0x0b, 0x0c, 0x0d, 0x0e, 0x0f))
            putString("remote_device_name", "New Pad")
        }))

        assertTrue(heard.await(10, TimeUnit.SECONDS))
        assertEquals(listOf("Old Pad", "New Pad"), sent)
        assertEquals("New Pad", scheduler.findDevice("0A0B0C0D0E0F")?.displayName)
    }
}
