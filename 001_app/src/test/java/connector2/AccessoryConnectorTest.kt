package connector2

import app.accessory.AccessoryInfo
import app.connection.event.ConnectionEventHub
import com.oplus.peldato.PeldaToApplication
import device2.DeviceInfo2
import networkquality.AccessoryEventDispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import transport.AgentLifecycleListener
import transport.AgentStateListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A transport client's accessory channel (createChannel): the framework's accessory events reach the client's
 * agent listener in its own terms: attached as a new agent, detached as an error with its code, a connect that
 * failed with -1119 as a removed agent, and any other connect outcome as a state change.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class AccessoryConnectorTest {

    private var clientId = -1L

    @Before
    fun start() = System.load(System.getProperty("cpkit.library"))

    @After
    fun restore() {
        ConnectionEventHub.connections.remove(clientId)?.release()
    }

    @Test
    fun theClientHearsTheAccessoryEventsInItsOwnTerms() {
        val heard = CopyOnWriteArrayList<String>()
        val listener = object : AgentStateListener {
            override fun onStateChanged(state: Int, agent: DeviceInfo2) { heard += "state $state ${agent.address}" }
            override fun onError(errorCode: Int, agent: DeviceInfo2) { heard += "error $errorCode ${agent.address}" }
            override fun onAgentAdded(agent: DeviceInfo2) { heard += "added ${agent.address}" }
            override fun onAgentUpdated(agent: DeviceInfo2, isPeerAgentUpdated: Boolean) { heard += "updated" }
            override fun onAgentRemoved(agent: DeviceInfo2) { heard += "removed ${agent.address}" }
        }
        clientId = AccessoryConnector().createChannel("com.example.watchapp", "Watch app", listener)
        val watch = AccessoryInfo("AA:BB:CC:00:11:22", 0, 0)

        AccessoryEventDispatcher.dispatchAccessoryEvent(114, 0, watch)
        AccessoryEventDispatcher.dispatchAccessoryEvent(115, 7, watch)
        AccessoryEventDispatcher.dispatchAccessoryEvent(111, -1119, watch)
        AccessoryEventDispatcher.dispatchAccessoryEvent(111, -3, watch)
        AccessoryEventDispatcher.dispatchAccessoryEvent(120, 0, watch)

        val a = watch.address
        assertEquals(listOf("added $a", "error 7 $a", "removed $a", "state -3 $a"), heard)
    }

    @Test
    fun aListenerRegisteredTwiceHearsOnceAndOneUnregisterEndsIt() {
        val heard = CopyOnWriteArrayList<String>()
        val listener = object : AgentLifecycleListener {
            override fun onAgentStarted(agent: DeviceInfo2) { heard += "started ${agent.address}" }
            override fun onAgentStopped(agent: DeviceInfo2) { heard += "stopped ${agent.address}" }
        }
        val connector = AccessoryConnector()
        val watch = AccessoryInfo("AA:BB:CC:00:11:33", 0, 0)

        connector.registerListener(listener)
        connector.registerListener(listener)
        AccessoryEventDispatcher.dispatchAccessoryEvent(114, 0, watch)
        connector.unregisterListener(listener)
        AccessoryEventDispatcher.dispatchAccessoryEvent(115, 0, watch)

        assertEquals(listOf("started ${watch.address}"), heard)
    }
}
