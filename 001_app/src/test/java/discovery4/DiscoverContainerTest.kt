package discovery4

import app.contract.DeviceType2
import app.contract.DiscoveryClient
import app.contract.DiscoveryStrategy2
import app.contract.Plan
import app.discovery.result.AgingDiscResultRepository
import app.discovery.result.CachedDiscResultCatcher
import app.listener2.DeviceDiscoveryOptions
import app.listener2.DiscParam
import app.listener2.DiscoveryOptions2
import app.service.api.ServiceDispatcher
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A discovery request goes to the discoverers in the order of their scores, highest first: the first that accepts
 * runs the client's discovery, and one that scores lower is not asked.
 */
@RunWith(RobolectricTestRunner::class)
class DiscoverContainerTest {

    @Test
    fun theHighestScoringDiscovererThatAcceptsRunsTheDiscovery() {
        val asked = mutableListOf<Int>()
        fun discoverer(score: Int, accepts: Boolean) = object : ServiceDispatcher {
            override fun create() {}
            override fun release() {}
            override fun getDispatchResult(options: DiscoveryOptions2) = score
            override fun isDispatchable(client: DiscoveryClient): Boolean? = false
            override suspend fun dispatchRequest(options: DiscoveryOptions2): Result<Boolean> {
                asked += score
                return Result.success(accepts)
            }
        }
        val container = DiscoverContainer(CachedDiscResultCatcher(AgingDiscResultRepository()))
        container.addDiscoverer(discoverer(10, true))
        container.addDiscoverer(discoverer(50, true))
        container.addDiscoverer(discoverer(100, false))
        val options = DeviceDiscoveryOptions(setOf(DeviceType2.ALL), Plan(DiscoveryStrategy2.LAN), DiscParam(10_000, 0), 0)
            .apply { client = DiscoveryClient("c") }

        assertEquals(true, runBlocking { container.startDiscovery(options) }.isSuccess)
        assertEquals(listOf(100, 50), asked)
        assertEquals(options, container.discoveringClients[options.client])
    }
}
