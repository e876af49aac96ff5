package connection

import com.oplus.pantaconnect.agents.Role
import org.junit.Assert.assertEquals
import org.junit.Test

class AgentClientUtilsTest {

    private fun client(agentId: String, role: ConnectionStatus) =
        AgentClient(agentId, "channel", "app", "com.example", 42, role, 7L)

    @Test
    fun internalFormKeepsFieldsAndMapsStatusToRole() {
        val accepted = client("agent", ConnectionStatus.ACCEPTED)
        val internal = AgentClientUtils.toInternal(accepted)
        assertEquals(Role.Provider, internal.role)
        assertEquals(Role.Seeker, AgentClientUtils.toInternal(client("agent", ConnectionStatus.OPENED)).role)
        assertEquals(accepted, AgentClientUtils.fromInternal(internal))
    }

    @Test
    fun wakeupKeysLeaveOutThePid() {
        assertEquals("com.example:42:agent", AgentClientUtils.toKey(client("agent", ConnectionStatus.OPENED)))
        assertEquals(
            "com.example:agent(wakeup)",
            AgentClientUtils.toKey(client("agent(wakeup)", ConnectionStatus.OPENED)),
        )
    }
}
