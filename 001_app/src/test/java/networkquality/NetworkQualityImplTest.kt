package networkquality

import app.accessory.AccessoryInfo
import connection.AgentClient
import connection.ConnectionRequest
import connection.ConnectionStatus
import datatrans.transport.AccessoryController
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pair2.DeviceRole
import valrolin.MeasurementListener

/**
 * The requests deliver refuses before any measurement starts: an unknown accessory, an address
 * outside the private IPv4 ranges, an unknown measurement type, and a second request for a key
 * whose query is still running.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkQualityImplTest {

    private val manager = NetworkQualityManager()
    private val impl = NetworkQualityImpl(manager)
    private val listener = MeasurementListener { }

    @After
    fun tearDown() {
        AccessoryController.getInstance().removeAccessory(41L)
        AccessoryController.getInstance().removeAccessory(42L)
        AccessoryEventDispatcher.listeners.remove(manager.listener)
    }

    private fun request(peer: String, type: Int) = ConnectionRequest(
        DeviceRole.SEEKER, AgentClient("a", "c", "app", "pkg", 1, ConnectionStatus.OPENED),
        8, peer, "dev", networkQualityType = type
    )

    private fun addWlanAccessory(id: Long, peer: String) = AccessoryController.getInstance().addAccessory(
        // As getAccessoryInfo finds it: the request's transport in port, its uid type in transportType.
        AccessoryInfo(peer, 0, 0).apply { accessoryId = id; port = 8; transportType = 0 }
    )

    @Test
    fun refusedRequestsStartNoQuery() {
        impl.deliver(request("192.168.1.30", 2), listener)
        addWlanAccessory(41L, "8.8.4.4")
        impl.deliver(request("8.8.4.4", 2), listener)
        addWlanAccessory(42L, "192.168.1.30")
        impl.deliver(request("192.168.1.30", 3), listener)
        assertTrue(manager.pendingQueries.isEmpty())

        val running = NetworkQueryState(1L, request("192.168.1.30", 2), listener).apply { inProgress = true }
        manager.pendingQueries["192.168.1.30_8_0"] = running
        impl.deliver(request("192.168.1.30", 2), listener)
        assertSame(running, manager.pendingQueries["192.168.1.30_8_0"])
        assertFalse(AccessoryEventDispatcher.listeners.contains(manager.listener))
    }
}
