package networkquality

import android.content.Context
import android.os.Looper
import app.accessory.AccessoryInfo
import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.oplus.peldato.datatrans.networkquality.NetworkMeasurementResult
import connection.AgentClient
import connection.ConnectionRequest
import connection.ConnectionStatus
import datatrans.transport.AccessoryController
import java.time.Duration
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pair2.DeviceRole
import statistics.StatisticsTracker
import valrolin.MeasurementListener

/**
 * A socket measurement of a WLAN accessory's link, as NetworkQualityImpl.deliver starts it: the probes go out over
 * the accessory's detection session, and when the round's time is up SocketResultHandler tells the listener what came
 * back (here no echo: round trip 0, loss -1, no throughput, success code 1001), ends the query and drops its socket worker.
 */
@RunWith(RobolectricTestRunner::class)
class SocketResultHandlerTest {
    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val manager = NetworkQualityManager()

    @Before
    fun register() {
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<StatisticsTracker> { StatisticsTracker(null) }
        }))
    }

    @After
    fun restore() {
        AccessoryController.getInstance().removeAccessory(43L)
        AccessoryEventDispatcher.listeners.remove(manager.listener)
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun theRoundsResultReachesTheListenerAndEndsTheQuery() {
        val peer = "192.168.1.31"
        AccessoryController.getInstance().addAccessory(
            AccessoryInfo(peer, 0, 0).apply { accessoryId = 43L; port = 8; transportType = 0 }
        )
        val told = mutableListOf<NetworkMeasurementResult>()
        val request = ConnectionRequest(DeviceRole.SEEKER, AgentClient("a", "c", "app", "pkg", 1, ConnectionStatus.OPENED),
            8, peer, "dev", networkQualityType = 2)

        NetworkQualityImpl(manager).deliver(request, MeasurementListener { told += it })
        val query = manager.pendingQueries.values.single()
        // The probes go out on the query's own thread, which then arms the round's 2 s timeout on the main looper.
        val deadline = System.currentTimeMillis() + 10_000
        while (told.isEmpty() && System.currentTimeMillis() < deadline) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        val result = told.single()
        assertEquals(listOf(0f, -1, null, 1001), listOf(result.roundTripTime, result.packetLossRate, result.throughput, result.resultCode))
        assertFalse(query.inProgress)
        assertNull(query.socketWorker)
    }
}
