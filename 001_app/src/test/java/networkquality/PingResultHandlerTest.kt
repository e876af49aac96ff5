package networkquality

import android.content.Context
import app.accessory.AccessoryInfo
import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.oplus.peldato.datatrans.networkquality.NetworkMeasurementResult
import connection.AgentClient
import connection.ConnectionRequest
import connection.ConnectionStatus
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pair2.DeviceRole
import ping.PingResult

/**
 * The ping that a network quality query runs ends in PingResultHandler: the listener is told the
 * measured round trip, loss and the bandwidth (1000 * payload bytes / average rtt; -1 when the rtt
 * is 0), and the query is no longer in progress, so the key takes a new request.
 */
@RunWith(RobolectricTestRunner::class)
class PingResultHandlerTest {
    private val saved = HashMap(ServiceContainer.registry.container.definitions)

    @Before
    fun register() {
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<Context> { context } }))
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private fun measure(rttAvg: Float): NetworkMeasurementResult {
        val told = mutableListOf<NetworkMeasurementResult>()
        val request = ConnectionRequest(DeviceRole.SEEKER, AgentClient("a", "c", "app", "pkg", 1, ConnectionStatus.OPENED),
            8, "192.168.1.30", "dev", networkQualityType = 1)
        val query = NetworkQueryState(System.nanoTime(), request) { told += it }.apply { inProgress = true }
        val result = PingResult().apply { realPayload = 32; this.rttAvg = rttAvg; lossPercent = 10 }

        PingResultHandler(query, AccessoryInfo("192.168.1.30", 0, 0)).handleResult(result)

        assertFalse(query.inProgress)
        assertEquals(query.networkMeasurementResult, told.single())
        return told.single()
    }

    @Test
    fun thePingsRoundTripAndBandwidthReachTheListener() {
        val result = measure(8f)
        assertEquals(listOf<Any?>(4000L, 8f, 10, NetworkMeasurementResult.NETWORK_MEASURE_RESULT_SUCCESS),
            listOf(result.throughput, result.roundTripTime, result.packetLossRate, result.resultCode))
        assertEquals(-1L, measure(0f).throughput)
    }
}
