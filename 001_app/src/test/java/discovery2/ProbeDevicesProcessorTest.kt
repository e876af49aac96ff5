package discovery2

import app.codec.CommonUtils
import app.connection4.DeviceConnectionServiceImpl
import app.connection4.DeviceConnectionState
import app.connection4.DisplayDeviceManager
import app.contract.DeviceType2
import app.contract.DiscoveryStrategy2
import app.di2.ModuleRegistry
import app.di3.ServiceContainer
import app.fusion.FusionSession
import app.listener2.DeviceDiscoveryOptions
import com.oplus.pantaconnect.agents.AgentEvent
import com.oplus.pantaconnect.agents.ExtensionArgs
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.ProbeDeviceParams
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.connection.ConnectionCoordinator
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.connectionservice.DisplayDevice
import connection.AgentClient
import connection.ConnectionAgent
import device.DeviceInfo3
import device.DeviceState
import device.ProbeDeviceList
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/**
 * The Discovery service's "probeDevices" request: the device connection service probes for the asked devices
 * through a LAN discovery of the client's own, and a device the probe finds or loses reaches the client's agent
 * as AGENT_FOUND / AGENT_LOST; with no discovery session the reply is an ERROR that says so.
 */
@RunWith(RobolectricTestRunner::class)
class ProbeDevicesProcessorTest {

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
    fun probesOverTheLanAndForwardsWhatItFinds() {
        val service = DeviceConnectionServiceImpl(0)
        val probes = mutableListOf<DeviceDiscoveryOptions>()
        val fusion = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FusionSession::class.java)) { _, m, args ->
            if (m.name.startsWith("connect")) probes.add(args[0] as DeviceDiscoveryOptions)
            Unit
        } as FusionSession
        val events = mutableListOf<AgentEvent>()
        val coordinator = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConnectionCoordinator::class.java)) { _, m, args ->
            if (m.name == "getAgent") ConnectionAgent(args[0] as AgentClient) { _, bytes -> events.add(AgentEvent.parseFrom(bytes)) }
            else Unit
        } as ConnectionCoordinator
        ServiceContainer.registry.loadComponents(listOf(ModuleRegistry.SERVICE_REGISTRY_MODULE, CommonUtils.buildConfig {
            single<DisplayDeviceManager> { DisplayDeviceManager(service) }
            single<FusionSession> { fusion }
            factory<ConnectionCoordinatorProxy> { ConnectionCoordinatorProxy(coordinator) }
        }))
        listOf("agentManagerLazy" to lazy(CoordinatorResolver.instance), "connectionManagerLazy" to lazy(ConnectionServiceResolver.instance))
            .forEach { (name, value) -> DiscoveryRequestServerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(server, value) }
        val client = InternalAgentClient.newBuilder().setAgentId("agent").setChannelName("ch").setPkg("com.a").setPid(1234).build()
        val pad = DeviceInfo3.newBuilder().setDeviceType(6).setProtocolDeviceId("0a0b0c0d0e0f").setDisplayName("pad")
            .setDeviceIp("192.0.2.9").setDeviceState(DeviceState.DISCOVERED).build()
        val request = ProbeDeviceParams.newBuilder().setClient(client).setExtension(ExtensionArgs.newBuilder()
            .setArgs(ProbeDeviceList.newBuilder().addProbeDeviceList(pad.toByteString()).build().toByteString())).build().toByteArray()
        val dispatcher = DiscoveryRequestDispatcherImpl()

        val reply = SealedResult.parseFrom(dispatcher.dispatchSync("probeDevices", "", request))
        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        val probe = probes.single()
        assertEquals(DiscoveryStrategy2.LAN, probe.plan.strategy)
        assertEquals("com.a", probe.client.packageName)
        val found = DisplayDevice("t1", "0a0b0c0d0e0f", DeviceType2.PC, "pad", DeviceConnectionState.DISCOVERED)
        service.probeConfig!!.onDeviceFound(found)
        service.probeConfig!!.onDeviceLost(found)
        assertEquals(listOf(AgentEvent.EventType.AGENT_FOUND, AgentEvent.EventType.AGENT_LOST), events.map { it.type })
        assertEquals("pad", events[0].displayName)

        ServiceContainer.registry.container.definitions.remove(FusionSession::class.java.name)
        val refused = SealedResult.parseFrom(dispatcher.dispatchSync("probeDevices", "", request))
        assertEquals(ResultCode.ERROR, refused.resultCode)
        assertEquals("probeDevices: no discovery session", refused.message)
    }
}
