package discovery2

import app.advertise.ServiceAdvertiseOptions
import app.codec.CommonUtils
import app.contract.AccessScope
import app.contract.ServiceException
import app.contract.Visibility
import app.di3.ServiceContainer
import app.fusion.FusionSession
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.AdvertisingParams
import com.oplus.pantaconnect.agents.ExtensionArgs
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.agents.WakeupParams
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.connection.ConnectionCoordinator
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import connection.AgentClient
import connection.WakeupOptions
import device.DiscoverableDeviceType
import device.DiscoverableServiceUserType
import device.DiscoveryServiceInfo
import device.DiscoveryStrategy2
import discovery.usecase.ServiceDiscovery2
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/**
 * The Discovery service's "startAdvertising" request for a service (the service-discovery extension): the client's
 * wakeup is registered and the fusion session registers the service with its scope, visibility, data and wakeup;
 * a contract query service starts no connection listener. A request whose device level is unknown is refused
 * before anything is advertised.
 */
@RunWith(RobolectricTestRunner::class)
class AdvertiseStartProcessorTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val server = DiscoveryServerHolder.server

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
        server.discoveryJobs.values.forEach { it.cancel() }
        server.discoveryJobs.clear()
        // The server keeps the coordinator it resolved; give it back its unresolved lookup.
        DiscoveryRequestServerImpl::class.java.getDeclaredField("connectionManagerLazy").apply { isAccessible = true }
            .set(server, lazy(ConnectionServiceResolver.instance))
    }

    @Test
    fun registersTheServiceWithTheClientsWakeup() {
        val registered = mutableListOf<ServiceAdvertiseOptions>()
        val fusion = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FusionSession::class.java)) { _, m, args ->
            if (m.name.startsWith("registerService")) registered.add(args[0] as ServiceAdvertiseOptions)
            Unit
        } as FusionSession
        val wakeups = mutableListOf<Pair<String, WakeupOptions>>()
        val coordinator = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConnectionCoordinator::class.java)) { _, m, args ->
            if (m.name == "registerCallback") wakeups.add((args[0] as AgentClient).agentId to args[1] as WakeupOptions)
            Unit
        } as ConnectionCoordinator
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            factory<ConnectionCoordinatorProxy> { ConnectionCoordinatorProxy(coordinator) }
            single<ServiceDiscovery2> { ServiceDiscovery2(fusion) }
        }))
        DiscoveryRequestServerImpl::class.java.getDeclaredField("connectionManagerLazy").apply { isAccessible = true }
            .set(server, lazy(ConnectionServiceResolver.instance))
        server.discoveryJobs.clear()
        val client = InternalAgentClient.newBuilder().setAgentId("agent").setChannelName("ch").setPkg("com.a").setPid(1234).build()
        val info = DiscoveryServiceInfo.newBuilder().setServiceName("taldenia_contract_query")
            .setDiscoveryStrategy(DiscoveryStrategy2.BLE).setDiscoverableDeviceType(DiscoverableDeviceType.ALL_DEVICE)
            .setDiscoverableServiceUserType(DiscoverableServiceUserType.PUBLIC).setServiceData(ByteString.copyFrom(byteArrayOf(1, 2)))
            .build()
        val request = AdvertisingParams.newBuilder().setClient(client).setStrategy(StrategyType.BLE)
            .setWakeup(WakeupParams.newBuilder().setAction("com.a.WAKE").setPkg("com.a").setComponentType(1))
            .setExtension(ExtensionArgs.newBuilder().setType("service-discovery-sdk-extension-v1").setArgs(info.toByteString()))
        val dispatcher = DiscoveryRequestDispatcherImpl()

        val reply = SealedResult.parseFrom(dispatcher.dispatchSync("startAdvertising", "", request.build().toByteArray()))
        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        val wakeup = WakeupOptions(1, "com.a", "com.a.WAKE")
        assertEquals(listOf("agent" to wakeup), wakeups)
        val options = registered.single()
        assertEquals("taldenia_contract_query", options.name)
        assertEquals("com.a", options.label)
        assertEquals(AccessScope.ALL, options.scope)
        assertEquals(Visibility.PUBLIC, options.visibility)
        assertArrayEquals(byteArrayOf(1, 2), options.payload)
        assertEquals(wakeup, options.wakeup)
        assertTrue(server.discoveryJobs.isEmpty())

        val unknownLevel = request.clearExtension().setDiscoverableDeviceLevelValue(7).build().toByteArray()
        assertThrows(ServiceException::class.java) { dispatcher.dispatchSync("startAdvertising", "", unknownLevel) }
        assertEquals(1, registered.size)
    }
}
