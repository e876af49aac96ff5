package networkquality

import app.accessory.AccessoryInfo
import connection.AgentClient
import connection.ConnectionRequest
import connection.ConnectionStatus
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pair2.DeviceRole
import valrolin.MeasurementListener

/** A WLAN accessory's disconnect stops the socket query that NetworkQualityImpl.deliver stored for it. */
@RunWith(RobolectricTestRunner::class)
class NetworkQualityManagerTest {

    private val manager = NetworkQualityManager()

    @After
    fun tearDown() {
        AccessoryEventDispatcher.listeners.remove(manager.listener)
    }

    @Test
    fun disconnectStopsTheQueryKeptUnderItsTransport() {
        val peer = "192.168.1.20"
        val request = ConnectionRequest(
            DeviceRole.SEEKER, AgentClient("a", "c", "app", "pkg", 1, ConnectionStatus.OPENED),
            8, peer, "dev", networkQualityType = 2
        )
        val query = NetworkQueryState(1L, request, MeasurementListener { })
        query.inProgress = true
        val info = AccessoryInfo(peer, 0, 0).apply { accessoryId = 7L; transportType = 8 }
        // As deliver keeps a socket query: key peer_transportType_uid, the type per accessoryId.
        manager.pendingQueries["${peer}_8_${request.uidType.value}"] = query
        manager.requestTypes[7L] = 2
        AccessoryEventDispatcher.listeners.add(manager.listener)

        AccessoryEventDispatcher.dispatchAccessoryEvent(115, 0, info)

        assertTrue(manager.pendingQueries.isEmpty())
        assertFalse(query.inProgress)
        assertFalse(AccessoryEventDispatcher.listeners.contains(manager.listener))
    }
}
