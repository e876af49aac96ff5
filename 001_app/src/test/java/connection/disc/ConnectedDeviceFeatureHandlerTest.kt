package connection.disc

import android.os.Environment
import android.os.UserHandle
import android.os.storage.StorageManager
import app.connection4.AccountType
import app.connection4.DeviceConnectionState
import app.contract.DeviceType2
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.connectionservice.DisplayDevice
import hotspot.listener.StateCallback
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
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
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The local account's logout (the AccountLogout system event, while no account is logged in) turns
 * the connected same-account devices into different-account ones, and the device list hears only
 * those; the other devices stay as they were.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class ConnectedDeviceFeatureHandlerTest {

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

    private fun connected(id: String, account: AccountType) =
        DisplayDevice("t-$id", id, DeviceType2.PAD, "Pad $id", DeviceConnectionState.CONNECTED, accountState = account)

    @Test
    fun logoutTurnsOnlyTheSameAccountDevicesIntoDifferentAccountOnes() {
        val scheduler = DeviceDiscSchedulerImpl()
        scheduler.updateDevice(connected("0A0000000001", AccountType.SAME_ACCOUNT), DeviceConnectionState.CONNECTED, null)
        scheduler.updateDevice(connected("0A0000000002", AccountType.NO_ACCOUNT), DeviceConnectionState.CONNECTED, null)
        val heard = CountDownLatch(1)
        val sent = CopyOnWriteArrayList<List<Pair<String, AccountType>>>()
        scheduler.addCallback { devices -> sent.add(devices.map { it.dvd to it.accountState }); heard.countDown() }
        scheduler.clear()

        source.onError(SysEvent(SysEventTopic.AccountLogout, null))

        assertTrue(heard.await(10, TimeUnit.SECONDS))
        // The handler goes through every device in one run: waits for that run's end.
        runBlocking { source.scope.coroutineContext.job.children.toList().forEach { it.join() } }
        assertEquals(AccountType.DIFFERENT_ACCOUNT, scheduler.findDevice("0A0000000001")?.accountState)
        assertEquals(AccountType.NO_ACCOUNT, scheduler.findDevice("0A0000000002")?.accountState)
        assertEquals(listOf("0A0000000001" to AccountType.SAME_ACCOUNT, "0A0000000001" to AccountType.DIFFERENT_ACCOUNT), sent.single())
    }
}
