package discovery2

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.discovery3.DiscoveredServiceInfo
import app.fusion.FusionSession
import app.listener2.ServiceDiscoveryOptions2
import com.oplus.pantaconnect.agents.AgentEvent
import com.oplus.pantaconnect.agents.DiscoveryParams
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.connection.ConnectionCoordinator
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import connection.AgentClient
import connection.ConnectionAgent
import device.DeviceInfo2
import discovery.usecase.ServiceDiscovery2
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/**
 * The Discovery service's "startDiscovery" request with no SDK extension: the fusion session searches for the
 * client's own service (its channel name, same-service filter), and each service it then finds under that name
 * reaches the client's agent as an AGENT_FOUND event carrying the remote service; other services are dropped.
 * (A request has to name its strategy: AUTO, the default, is refused by the converter as written.)
 */
@RunWith(RobolectricTestRunner::class)
class DiscoveryStartProcessorTest {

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
    fun searchesTheClientsServiceAndTellsItsAgentWhatIsFound() {
        var searched: ServiceDiscoveryOptions2? = null
        val fusion = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FusionSession::class.java)) { _, m, args ->
            if (m.name.startsWith("serviceDiscovery")) searched = args[0] as ServiceDiscoveryOptions2
            Unit
        } as FusionSession
        val events = mutableListOf<Pair<String, AgentEvent>>()
        val coordinator = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConnectionCoordinator::class.java)) { _, m, args ->
            if (m.name == "getAgent") ConnectionAgent(args[0] as AgentClient) { method, bytes -> events.add(method to AgentEvent.parseFrom(bytes)) }
            else Unit
        } as ConnectionCoordinator
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            factory<ConnectionCoordinatorProxy> { ConnectionCoordinatorProxy(coordinator) }
            single<ServiceDiscovery2> { ServiceDiscovery2(fusion) }
        }))
        DiscoveryRequestServerImpl::class.java.getDeclaredField("connectionManagerLazy").apply { isAccessible = true }
            .set(server, lazy(ConnectionServiceResolver.instance))
        val client = InternalAgentClient.newBuilder().setAgentId("agent").setChannelName("com.a.share").setPkg("com.a").setPid(1234).build()

        val reply = SealedResult.parseFrom(DiscoveryRequestDispatcherImpl().dispatchSync("startDiscovery", "",
            DiscoveryParams.newBuilder().setClient(client).setStrategy(StrategyType.NSD).build().toByteArray()))
        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        val options = searched!!
        assertEquals("com.a.share", options.serviceName)
        assertEquals("com.a", options.deviceId)

        val scope = options.serviceFilter.serviceType
        options.callback!!.onServiceFound(DiscoveredServiceInfo("com.b.other", "com.a", "10.0.0.2", "pad", scope, ByteArray(0)))
        options.callback!!.onServiceFound(DiscoveredServiceInfo("com.a.share", "com.a", "10.0.0.3", "tablet", scope, byteArrayOf(7)))
        assertEquals(1, events.size)
        val (method, event) = events[0]
        assertEquals("registerAgents", method)
        assertEquals(AgentEvent.EventType.AGENT_FOUND, event.type)
        assertEquals("RemoteService", event.extension.type)
        val found = DeviceInfo2.parseFrom(event.extension.args)
        assertEquals("com.a.share", found.displayName)
        assertEquals("10.0.0.3", found.hostAddress)
    }
}
