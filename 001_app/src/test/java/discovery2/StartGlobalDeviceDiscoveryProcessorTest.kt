package discovery2

import app.codec.CommonUtils
import app.connection4.DeviceConnectionAgent
import app.connection4.DeviceConnectionState
import app.connection4.DisplayDeviceManager
import app.contract.DeviceType2
import app.di2.ModuleRegistry
import app.di3.ServiceContainer
import app.listener2.DeviceDiscoveryOptions
import com.oplus.pantaconnect.agents.AgentEvent
import com.oplus.pantaconnect.agents.DiscoveryParams
import com.oplus.pantaconnect.agents.ExtensionArgs
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.connection.ConnectionCoordinator
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.connectionservice.DisplayDevice
import connection.AgentClient
import connection.ConnectionAgent
import device.DeviceInfo3
import device.DiscoveryStrategy2
import device.ScanMode
import device.ScanRequest
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/**
 * The Discovery service's "startGlobalDeviceDiscovery" request: the connection agent starts a global discovery for
 * the asked device types (each once) for at most 30 minutes, and each device it then connects or loses reaches the
 * client's agent as AGENT_FOUND / AGENT_LOST with the display device; a request without the device-discovery
 * extension starts nothing and gets no reply.
 */
@RunWith(RobolectricTestRunner::class)
class StartGlobalDeviceDiscoveryProcessorTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val server = DiscoveryServerHolder.server

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
        // The server keeps what it resolved; give it back its unresolved lookups.
        DiscoveryRequestServerImpl::class.java.getDeclaredField("agentManagerLazy").apply { isAccessible = true }
            .set(server, lazy(CoordinatorResolver.instance))
        DiscoveryRequestServerImpl::class.java.getDeclaredField("connectionManagerLazy").apply { isAccessible = true }
            .set(server, lazy(ConnectionServiceResolver.instance))
    }

    @Test
    fun startsTheGlobalDiscoveryAndForwardsItsDevices() {
        val started = mutableListOf<Pair<DeviceDiscoveryOptions, GlobalDeviceListener>>()
        val agent = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DeviceConnectionAgent::class.java)) { _, m, args ->
            if (m.name.startsWith("startGlobalDeviceDiscovery")) started.add(args[1] as DeviceDiscoveryOptions to args[2] as GlobalDeviceListener)
            Unit
        } as DeviceConnectionAgent
        val events = mutableListOf<AgentEvent>()
        val coordinator = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConnectionCoordinator::class.java)) { _, m, args ->
            if (m.name == "getAgent") ConnectionAgent(args[0] as AgentClient) { _, bytes -> events.add(AgentEvent.parseFrom(bytes)) }
            else Unit
        } as ConnectionCoordinator
        ServiceContainer.registry.loadComponents(listOf(ModuleRegistry.SERVICE_REGISTRY_MODULE, CommonUtils.buildConfig {
            single<DisplayDeviceManager> { DisplayDeviceManager(agent) }
            factory<ConnectionCoordinatorProxy> { ConnectionCoordinatorProxy(coordinator) }
        }))
        listOf("agentManagerLazy" to lazy(CoordinatorResolver.instance), "connectionManagerLazy" to lazy(ConnectionServiceResolver.instance))
            .forEach { (name, value) -> DiscoveryRequestServerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(server, value) }
        val client = InternalAgentClient.newBuilder().setAgentId("agent").setChannelName("ch").setPkg("com.a").setPid(1234).build()
        val scan = ScanRequest.newBuilder().addAllDeviceType(listOf(6, 6, 5)).setDiscoveryStrategy(DiscoveryStrategy2.LAN)
            .setScanMode(ScanMode.SCAN_MODE_BALANCED).setDurationMillis(3_600_000L).build()
        fun request(type: String) = DiscoveryParams.newBuilder().setClient(client)
            .setExtension(ExtensionArgs.newBuilder().setType(type).setArgs(scan.toByteString())).build().toByteArray()
        val dispatcher = DiscoveryRequestDispatcherImpl()

        assertEquals(0, dispatcher.dispatchSync("startGlobalDeviceDiscovery", "", request("service-discovery-sdk-extension-v1")).size)
        val reply = SealedResult.parseFrom(dispatcher.dispatchSync("startGlobalDeviceDiscovery", "", request("device-discovery-sdk-extension-v1")))
        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        val (options, listener) = started.single()
        assertEquals(listOf(DeviceType2.PC, DeviceType2.TV), options.filter.expectedTypes.toList())
        assertEquals(1_800_000L, options.discParam.durationMillis)

        val device = DisplayDevice("t1", "dvd1", DeviceType2.PC, "my pc", DeviceConnectionState.CONNECTED)
        listener.onConnected(device)
        listener.onDisconnected(device)
        assertEquals(listOf(AgentEvent.EventType.AGENT_FOUND, AgentEvent.EventType.AGENT_LOST), events.map { it.type })
        assertEquals("my pc", events[0].displayName)
        assertEquals("DisplayDevice", events[0].extension.type)
        assertEquals("t1", DeviceInfo3.parseFrom(events[0].extension.args).tempId)
    }
}
