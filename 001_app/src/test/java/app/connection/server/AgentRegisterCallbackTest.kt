package app.connection.server

import com.oplus.pantaconnect.agents.AgentEvent
import connection.AgentClient
import connection.AgentEventType
import connection.ConnectionAgent
import connection.ConnectionStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A registered agent is told once of each connect and disconnect of its link. */
@RunWith(RobolectricTestRunner::class)
class AgentRegisterCallbackTest {

    @Test
    fun anAppAgentHearsEachEventOnce() {
        val heard = mutableListOf<Pair<String, AgentEvent>>()
        val agent = ConnectionAgent(AgentClient("open-share", "share", "Share", "com.example.share", 42, ConnectionStatus.ACCEPTED)) { method, bytes ->
            heard += method to AgentEvent.parseFrom(bytes)
            true
        }
        val callback = AgentRegisterCallback(AgentsRegisterServer())

        callback(agent, AgentEventType.AGENT_CONNECTED, null)
        callback(agent, AgentEventType.AGENT_DISCONNECTED, null)

        assertEquals(listOf("registerAgents", "registerAgents"), heard.map { it.first })
        assertEquals(
            listOf(AgentEvent.EventType.AGENT_CONNECTED, AgentEvent.EventType.AGENT_DISCONNECTED),
            heard.map { it.second.type }
        )
    }
}
