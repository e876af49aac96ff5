package connection.disc

import android.os.Bundle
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
 * A peer's account change (the PeerAccountChanged system event): a login to another account makes
 * its connected device a different-account one, and the device list hears it; a change of value 0
 * and a change for a device that is not connected change nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class DeviceRemovedHandlerTest {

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

    private fun post(id: String, value: Int) = source.onError(SysEvent(SysEventTopic.PeerAccountChanged, Bundle().apply {
        putString("peer_device_id", id)
        putString("peer_account_changed_type", "peer_account_login_state")
        putInt("peer_account_changed_value", value)
    }))

    @Test
    fun aPeersLoginToAnotherAccountMakesItsDeviceADifferentAccountOne() {
        val scheduler = DeviceDiscSchedulerImpl()
        scheduler.updateDevice(connected("0A0000000003", AccountType.SAME_ACCOUNT), DeviceConnectionState.CONNECTED, null)
        val heard = CountDownLatch(1)
        val sent = CopyOnWriteArrayList<List<Pair<String, AccountType>>>()
        scheduler.addCallback { devices -> sent.add(devices.map { it.dvd to it.accountState }); heard.countDown() }
        scheduler.clear()

        post("0A0000000003", 0)
        post("0A0000000009", 2)
        post("0A0000000003", 2)

        assertTrue(heard.await(10, TimeUnit.SECONDS))
        // Each post runs in its own coroutine: waits for them all.
        runBlocking { source.scope.coroutineContext.job.children.toList().forEach { it.join() } }
        assertEquals(AccountType.DIFFERENT_ACCOUNT, scheduler.findDevice("0A0000000003")?.accountState)
        assertEquals(listOf("0A0000000003" to AccountType.SAME_ACCOUNT, "0A0000000003" to AccountType.DIFFERENT_ACCOUNT), sent.single())
    }
}
