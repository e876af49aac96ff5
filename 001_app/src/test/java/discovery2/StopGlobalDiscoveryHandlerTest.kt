package discovery2

import app.codec.CommonUtils
import app.connection4.DeviceConnectionAgent
import app.connection4.DisplayDeviceManager
import app.di2.ModuleRegistry
import app.di3.ServiceContainer
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/**
 * The Discovery service's "stopGlobalDeviceDiscovery" request: the connection agent stops the client's global
 * discovery (reply SUCCESS); when the agent fails to, the reply is an ERROR.
 */
@RunWith(RobolectricTestRunner::class)
class StopGlobalDiscoveryHandlerTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val server = DiscoveryServerHolder.server

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
        // The server keeps the manager it resolved; give it back its unresolved lookup.
        DiscoveryRequestServerImpl::class.java.getDeclaredField("agentManagerLazy").apply { isAccessible = true }
            .set(server, lazy(CoordinatorResolver.instance))
    }

    @Test
    fun stopsTheClientsGlobalDiscovery() {
        val stopped = mutableListOf<String>()
        var failing = false
        val agent = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DeviceConnectionAgent::class.java)) { _, m, args ->
            if (m.name == "disconnectAgent") {
                if (failing) throw IllegalStateException("agent gone")
                stopped.add((args[0] as InternalAgentClient).agentId)
                true
            } else Unit
        } as DeviceConnectionAgent
        ServiceContainer.registry.loadComponents(listOf(ModuleRegistry.SERVICE_REGISTRY_MODULE, CommonUtils.buildConfig {
            single<DisplayDeviceManager> { DisplayDeviceManager(agent) }
        }))
        DiscoveryRequestServerImpl::class.java.getDeclaredField("agentManagerLazy").apply { isAccessible = true }
            .set(server, lazy(CoordinatorResolver.instance))
        val client = InternalAgentClient.newBuilder().setAgentId("agent").setChannelName("ch").setPkg("com.a").setPid(1234).build()
        val dispatcher = DiscoveryRequestDispatcherImpl()

        val reply = SealedResult.parseFrom(dispatcher.dispatchSync("stopGlobalDeviceDiscovery", "", client.toByteArray()))
        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        assertEquals(listOf("agent"), stopped)

        failing = true
        val refused = SealedResult.parseFrom(dispatcher.dispatchSync("stopGlobalDeviceDiscovery", "", client.toByteArray()))
        assertEquals(ResultCode.ERROR, refused.resultCode)
    }
}
