package accountevent

import app.account.ndsf.Ndsf
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.discovery.DiscoveryDialogController
import app.events.EventBusRegistry
import app.flag.FlagHolder
import hotspot.listener.StateCallback
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pair.persistence.PairedDeviceRepository
import pair2.PairDevice
import sysevent.SysEvent
import sysevent.SysEventSource
import sysevent.SysEventTopic

/**
 * The insecure-auth server asks whether a peer of another account may connect: a known device
 * gets the connect dialog, and the user's answer decides.
 */
@RunWith(RobolectricTestRunner::class)
class AccountEventProcessorTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val source = SysEventSource()

    /** The paired devices: every id is a known device. */
    private val paired = object : PairedDeviceRepository {
        override suspend fun getPairedDevice(deviceId: String) = PairDevice(name = "watch")
        override suspend fun savePairDevice(device: PairDevice) = Unit
        override suspend fun removePairedDevice(deviceId: String) = false
        override suspend fun getAllPairedDevices() = emptyList<PairDevice>()
    }

    @Before
    fun register() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<StateCallback> { source }
            factory<EventBusRegistry> { EventBusRegistry(source) }
            single<Ndsf> { Ndsf(null) }
            single<FlagHolder> { FlagHolder(null) }
            single<DiscoveryDialogController> { DiscoveryDialogController(null) }
            single<PairedDeviceRepository> { paired }
        }))
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun aDeclinedDialogRefusesTheConnection() {
        val executor = Executors.newSingleThreadExecutor()
        val answer = executor.submit<Int> {
            AccountEventProcessor().processAccountHash(ByteArray(32), byteArrayOf(1, 2), 1, "watch", "s1")
        }
        // The user answers "no" once the dialog waits for an answer.
        val deadline = System.currentTimeMillis() + 10_000
        while (source.subscribers[SysEventTopic.DialogAnswer].isNullOrEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        source.onEvent(SysEvent(SysEventTopic.DialogAnswer, false))
        assertEquals(0, answer.get(30, TimeUnit.SECONDS))
        executor.shutdown()
    }
}
