package discovery2

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.fusion.FusionSession
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.connection.ConnectionCoordinator
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import connection.AgentClient
import discovery.usecase.DeviceDiscovery2
import kotlinx.coroutines.Job
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/**
 * The Discovery service's "stopAdvertising" request: the client's wakeup registration goes, only its own listen
 * job is cancelled, and the fusion session stops its advertising (reply SUCCESS); with no fusion session the
 * reply is an ERROR.
 */
@RunWith(RobolectricTestRunner::class)
class StopAdvertiseProcessorTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val server = DiscoveryServerHolder.server

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
        server.discoveryJobs.clear()
        // The server keeps the coordinator it resolved; give it back its unresolved lookup.
        DiscoveryRequestServerImpl::class.java.getDeclaredField("connectionManagerLazy").apply { isAccessible = true }
            .set(server, lazy(ConnectionServiceResolver.instance))
    }

    private fun <T> recorder(type: Class<T>, calls: MutableList<String>, answer: Any?): T =
        type.cast(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, m, args ->
            calls.add("${m.name.substringBefore('-')}(${args?.joinToString { (it as? AgentClient)?.agentId ?: it.toString() }})")
            answer
        })

    @Test
    fun stopsTheClientsAdvertisingAndItsJob() {
        val calls = mutableListOf<String>()
        val fusion = recorder(FusionSession::class.java, calls, Unit)
        val coordinator = recorder(ConnectionCoordinator::class.java, calls, Unit)
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            factory<ConnectionCoordinatorProxy> { ConnectionCoordinatorProxy(coordinator) }
            single<DeviceDiscovery2> { DeviceDiscovery2(fusion) }
        }))
        DiscoveryRequestServerImpl::class.java.getDeclaredField("connectionManagerLazy").apply { isAccessible = true }
            .set(server, lazy(ConnectionServiceResolver.instance))
        val mine = Job()
        val other = Job()
        server.discoveryJobs["com.a:1234:agent"] = mine
        server.discoveryJobs["com.a:99:agent"] = other
        val client = InternalAgentClient.newBuilder().setAgentId("agent").setChannelName("ch").setPkg("com.a").setPid(1234).build()
        val dispatcher = DiscoveryRequestDispatcherImpl()

        val reply = SealedResult.parseFrom(dispatcher.dispatchSync("stopAdvertising", "", client.toByteArray()))
        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        assertEquals("unregisterAgent(agent)", calls[0])
        assertTrue(calls[1], calls[1].startsWith("stopAdvertise("))
        assertTrue(mine.isCancelled)
        assertFalse(other.isCancelled)
        assertEquals(setOf("com.a:99:agent"), server.discoveryJobs.keys)

        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<DeviceDiscovery2> { DeviceDiscovery2(null) } }))
        val refused = SealedResult.parseFrom(dispatcher.dispatchSync("stopAdvertising", "", client.toByteArray()))
        assertEquals(ResultCode.ERROR, refused.resultCode)
    }
}
