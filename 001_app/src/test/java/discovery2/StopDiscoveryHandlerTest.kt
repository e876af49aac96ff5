package discovery2

import app.codec.CommonUtils
import app.contract.DiscoveryClient
import app.di3.ServiceContainer
import app.fusion.FusionSession
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.connection.ConnectionCoordinator
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import connection.AgentClient
import discovery.usecase.DeviceDiscovery2
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/**
 * The Discovery service's "stopDiscovery" request: the client's agent is unregistered and the fusion session
 * stops that client's discovery (reply SUCCESS); with no fusion session the agent still goes but the reply is
 * an ERROR.
 */
@RunWith(RobolectricTestRunner::class)
class StopDiscoveryHandlerTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val server = DiscoveryServerHolder.server

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
        // The server keeps the coordinator it resolved; give it back its unresolved lookup.
        DiscoveryRequestServerImpl::class.java.getDeclaredField("connectionManagerLazy").apply { isAccessible = true }
            .set(server, lazy(ConnectionServiceResolver.instance))
    }

    @Test
    fun stopsTheClientsDiscovery() {
        val calls = mutableListOf<String>()
        var stopped: DiscoveryClient? = null
        val fusion = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FusionSession::class.java)) { _, m, args ->
            if (m.name.substringBefore('-') == "stopDiscover") stopped = args[0] as DiscoveryClient
            Unit
        } as FusionSession
        val coordinator = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConnectionCoordinator::class.java)) { _, m, args ->
            calls.add("${m.name}(${(args?.get(0) as? AgentClient)?.agentId})")
            Unit
        } as ConnectionCoordinator
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            factory<ConnectionCoordinatorProxy> { ConnectionCoordinatorProxy(coordinator) }
            single<DeviceDiscovery2> { DeviceDiscovery2(fusion) }
        }))
        DiscoveryRequestServerImpl::class.java.getDeclaredField("connectionManagerLazy").apply { isAccessible = true }
            .set(server, lazy(ConnectionServiceResolver.instance))
        val client = InternalAgentClient.newBuilder().setAgentId("agent").setChannelName("ch").setPkg("com.a").setPid(1234).build()
        val dispatcher = DiscoveryRequestDispatcherImpl()

        val reply = SealedResult.parseFrom(dispatcher.dispatchSync("stopDiscovery", "", client.toByteArray()))
        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        assertEquals(listOf("unregisterAgent(agent)"), calls)
        assertEquals("com.a", stopped!!.packageName)
        assertEquals(1234, stopped!!.processId)

        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<DeviceDiscovery2> { DeviceDiscovery2(null) } }))
        val refused = SealedResult.parseFrom(dispatcher.dispatchSync("stopDiscovery", "", client.toByteArray()))
        assertEquals(ResultCode.ERROR, refused.resultCode)
        assertEquals(2, calls.size)
    }
}
