package discovery2

import app.codec.CommonUtils
import app.contract.DeviceType2
import app.contract.ServiceScope
import app.di3.ServiceContainer
import app.discovery3.DiscoveredDeviceInfo
import app.fusion.FusionSession
import app.listener2.DeviceDiscoveryOptions
import com.oplus.pantaconnect.agents.AgentEvent
import com.oplus.pantaconnect.agents.DiscoveryParams
import com.oplus.pantaconnect.agents.ExtensionArgs
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.connection.ConnectionCoordinator
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import connection.AgentClient
import connection.ConnectionAgent
import device.DiscoveryStrategy2
import device.DeviceInfo3 as RemoteDevice
import device.ScanMode
import device.ScanRequest
import discovery.usecase.DeviceDiscovery2
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/**
 * The Discovery service's "startDiscovery" request with the device-discovery extension: the fusion session
 * discovers the requested device types by the requested strategy, and once it has started each device it finds of
 * those types in that scope reaches the client's agent as AGENT_FOUND (lost as AGENT_LOST) with the remote device;
 * other types and scopes are dropped.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceInfoListenerTest {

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
    fun foundDevicesOfTheRequestedTypesReachTheClientsAgent() {
        var started: DeviceDiscoveryOptions? = null
        val fusion = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FusionSession::class.java)) { _, m, args ->
            (args?.firstOrNull() as? DeviceDiscoveryOptions)?.let { started = it }
            // No discovery snapshot: the devices carry no protocol device id.
            if (m.name == "getDiscoveryState") null else Unit
        } as FusionSession
        val events = mutableListOf<AgentEvent>()
        val coordinator = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConnectionCoordinator::class.java)) { _, m, args ->
            if (m.name == "getAgent") ConnectionAgent(args[0] as AgentClient) { _, bytes -> events.add(AgentEvent.parseFrom(bytes)) }
            else Unit
        } as ConnectionCoordinator
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            factory<ConnectionCoordinatorProxy> { ConnectionCoordinatorProxy(coordinator) }
            single<DeviceDiscovery2> { DeviceDiscovery2(fusion) }
        }))
        DiscoveryRequestServerImpl::class.java.getDeclaredField("connectionManagerLazy").apply { isAccessible = true }
            .set(server, lazy(ConnectionServiceResolver.instance))
        val client = InternalAgentClient.newBuilder().setAgentId("agent").setPkg("com.a").setPid(1234).build()
        val scan = ScanRequest.newBuilder().addDeviceType(10).addDeviceType(6).setDiscoveryStrategy(DiscoveryStrategy2.NSD)
            .setScanMode(ScanMode.SCAN_MODE_BALANCED).setDurationMillis(60_000).build()
        val params = DiscoveryParams.newBuilder().setClient(client).setExtension(ExtensionArgs.newBuilder()
            .setType("device-discovery-sdk-extension-v1").setArgs(scan.toByteString())).build()

        val reply = SealedResult.parseFrom(DiscoveryRequestDispatcherImpl().dispatchSync("startDiscovery", "", params.toByteArray()))
        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        val options = started!!
        assertEquals(setOf(DeviceType2.PAD, DeviceType2.PC), options.filter.expectedTypes)
        assertEquals(60_000L, options.discParam.durationMillis)

        fun device(type: DeviceType2, id: String, scope: ServiceScope = ServiceScope.SERVICE_SCOPE_NSD) =
            DiscoveredDeviceInfo(type, id, "name-$id", "model-$id", scope)
        val callback = options.callback!!
        callback.onDeviceInfoFound(device(DeviceType2.PAD, "before-start"))
        options.onOperationSuccess()
        callback.onDeviceInfoFound(device(DeviceType2.TV, "tv"))
        callback.onDeviceInfoFound(device(DeviceType2.PAD, "ble", ServiceScope.SERVICE_SCOPE_BLE))
        callback.onDeviceInfoFound(device(DeviceType2.PAD, "pad"))
        callback.onDeviceInfoLost(device(DeviceType2.PC, "pc"))

        assertEquals(listOf(AgentEvent.EventType.AGENT_FOUND to "pad", AgentEvent.EventType.AGENT_LOST to "pc"),
            events.map { it.type to RemoteDevice.parseFrom(it.extension.args).tempId })
        val found = RemoteDevice.parseFrom(events[0].extension.args)
        assertEquals(listOf("RemoteDevice", "name-pad", "model-pad", DeviceType2.PAD.code),
            listOf(events[0].extension.type, found.displayName, found.modelId, found.deviceType))
    }
}
