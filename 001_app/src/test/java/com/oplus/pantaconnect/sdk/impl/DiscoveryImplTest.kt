package com.oplus.pantaconnect.sdk.impl

import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.Role
import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.ErrorCode
import com.oplus.pantaconnect.sdk.PlatformInitialization
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.pantaconnect.sdk.Wakeup
import com.oplus.pantaconnect.sdk.discovery.DiscoveryCallback
import com.oplus.pantaconnect.sdk.discovery.DiscoveryOptions
import com.oplus.pantaconnect.sdk.exception.ServerRemoteException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy
import java.util.concurrent.ExecutionException

/** The SDK's startDiscovery registers the seeker agent, then asks the service. */
@RunWith(RobolectricTestRunner::class)
class DiscoveryImplTest {

    private val registered = mutableListOf<String>()

    private val agents = object : AgentsRegister {
        override fun registerAgents(
            agentId: String, channelName: String, role: Role, callback: Function1<ByteArray, Boolean>
        ): InternalAgentClient {
            registered += "$agentId/$channelName/$role"
            return InternalAgentClient.newBuilder().setAgentId(agentId).build()
        }

        override fun unregisterAgents(agentId: String): InternalAgentClient = throw UnsupportedOperationException()

        override fun buildInternalAgentClient(agentId: String, channelName: String, role: Role): InternalAgentClient =
            throw UnsupportedOperationException()
    }

    private fun clientsAnswering(result: SealedResult, asked: MutableList<String>): ConnectionClients =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConnectionClients::class.java)) { _, m, args ->
            if (m.name != "startDiscovery" && m.name != "stopDiscovery") throw UnsupportedOperationException(m.name)
            asked += (args[0] as InternalAgentClient).agentId
            result
        } as ConnectionClients

    private val callback = object : DiscoveryCallback {
        override fun onAgentFound(agent: Agent) {}
        override fun onAgentLost(agent: Agent) {}
    }

    @Test
    fun startDiscoveryRegistersTheWakeupSeekerAndReportsTheServiceError() {
        val asked = mutableListOf<String>()
        val ok = SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build()
        val discovery = DiscoveryImpl(agents, clientsAnswering(ok, asked))

        val started = discovery.startDiscovery("chat", DiscoveryOptions(wakeup = Wakeup("open")), callback).get()

        assertTrue(started)
        assertEquals(listOf("open-chat(wakeup)/chat/${Role.Seeker}"), registered)
        assertEquals(listOf("open-chat(wakeup)"), asked)
        // The stop names the agent that the start registered.
        PlatformInitialization.init(RuntimeEnvironment.getApplication())
        assertTrue(discovery.stopDiscovery().get())
        assertEquals(listOf("open-chat(wakeup)", "open-chat(wakeup)"), asked)
        asked.clear()

        val refused = SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
            .setErrorCode(ErrorCode.ERROR_CODE_FOR_DISCOVERY).setMessage("busy").build()
        val failing = DiscoveryImpl(agents, clientsAnswering(refused, asked))
        val error = try {
            failing.startDiscovery("chat", DiscoveryOptions(), callback).get()
            null
        } catch (e: ExecutionException) {
            e.cause
        }
        assertTrue(error is ServerRemoteException)
        assertEquals(ErrorCode.ERROR_CODE_FOR_DISCOVERY.number, (error as ServerRemoteException).code)
        assertEquals("busy", error.message)
        // Without a wakeup the agent is named by the instance's client id.
        assertEquals(failing.clientId, asked.last())
    }
}
