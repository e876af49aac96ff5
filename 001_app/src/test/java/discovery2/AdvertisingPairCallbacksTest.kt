package discovery2

import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.oplus.pantaconnect.agents.AdvertisingParams
import com.oplus.pantaconnect.agents.AgentEvent
import com.oplus.pantaconnect.agents.ExtensionArgs
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.peldato.connection.AgentManagerUtils
import com.oplus.peldato.connection.ConnectionCoordinatorImpl
import connection.AgentConnectResult
import connection.ConnectionAgent
import connection.ConnectionInfo2
import connection.ConnectionRequest
import connection.connector.ConnectionMesh
import connection.toExternal
import datatrans.transport.TransportException
import device.ConnectConfig
import device.DiscoveryStrategy2
import discovery.usecase.DeviceDiscovery2
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pair2.PairDevice
import transport.TransportDelegate
import transport.TransportProxy
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * A device advertising ("startAdvertising") listens for incoming pairings through the connection coordinator: the
 * advertiser's client hears a pair connected (the peer's name and link address) for an accepted peer and a pair
 * failure for an accept that failed.
 */
@RunWith(RobolectricTestRunner::class)
class AdvertisingPairCallbacksTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val server = DiscoveryServerHolder.server
    // The process-wide transport the agent sessions open through, resolved or not: its state is put back after.
    private val transportLazy = AgentManagerUtils.agentManagerLazy
    private val lazyFields = transportLazy.javaClass.declaredFields.filter { !Modifier.isStatic(it.modifiers) }
        .onEach { it.isAccessible = true }
    private val savedLazy = lazyFields.map { it.get(transportLazy) }

    @After
    fun restore() {
        // Joined, so the accept loop is over before its coordinator and transport are put back.
        runBlocking { server.discoveryJobs.values.forEach { it.cancelAndJoin() } }
        server.discoveryJobs.clear()
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
        lazyFields.forEachIndexed { i, field -> field.set(transportLazy, savedLazy[i]) }
        DiscoveryRequestServerImpl::class.java.getDeclaredField("connectionManagerLazy").apply { isAccessible = true }
            .set(server, lazy(ConnectionServiceResolver.instance))
    }

    @Test
    fun theAdvertisersClientHearsPairConnectedThenPairFailed() {
        val accepts = AtomicInteger()
        val unused = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TransportDelegate::class.java)) { _, _, _ -> null }
        val coordinator = ConnectionCoordinatorImpl()
        // The incoming connections the transport accepts, told to the accepting agent's listeners: the peer, then a
        // failure, then none.
        lazyFields.single { it.name == "_value" }.set(transportLazy, TransportProxy(object : TransportDelegate by (unused as TransportDelegate) {
            override fun addListener(request: ConnectionRequest) {
                val incoming = when (accepts.incrementAndGet()) {
                    1 -> AgentConnectResult(connectionInfo = PairDevice(name = "Tab"), address = ConnectionMesh("AA:BB:CC:DD:EE:01", "192.168.49.1"))
                    2 -> throw TransportException(-1, "peer left")
                    else -> return
                }
                coordinator.getAgent(request.agentClient)!!.connectionListeners.forEach { it.onConnected(incoming) }
            }
            override suspend fun registerAgent(agentClient: connection.AgentClient, connectionListener: transport.ConnectionListener,
                stateListener: transport.AgentStateListener) = Result.success(true)
        }))
        DiscoveryRequestServerImpl::class.java.getDeclaredField("connectionManagerLazy").apply { isAccessible = true }
            .set(server, lazy { coordinator })
        val client = InternalAgentClient.newBuilder().setAgentId("pairAgent").setChannelName("ch").setPkg("com.a").setPid(1234).build()
        val events = LinkedBlockingQueue<AgentEvent>()
        runBlocking {
            coordinator.runConnectionTask(ConnectionAgent(client.toExternal()) { _, data -> events.add(AgentEvent.parseFrom(data)) },
                { _, _, _ -> }, null, false)
        }
        val config = ConnectConfig.newBuilder().setDiscoveryStrategy(DiscoveryStrategy2.BLE).setModelId("0A0B0C").build()
        val request = AdvertisingParams.newBuilder().setClient(client)
            .setExtension(ExtensionArgs.newBuilder().setType("device-discovery-sdk-extension-v1").setArgs(config.toByteString()))
        // The advertising itself, with no discovery session behind it, fails after the accept loop has started.
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { factory<DeviceDiscovery2> { DeviceDiscovery2() } }))
        runCatching { DiscoveryRequestDispatcherImpl().dispatchSync("startAdvertising", "", request.build().toByteArray()) }

        val connected = events.poll(10, TimeUnit.SECONDS)!!
        assertEquals("onPairConnected", connected.extension.type)
        assertEquals("Tab", connected.displayName)
        assertEquals("192.168.49.1", ConnectionInfo2.parseFrom(connected.extension.args).ip)
        assertEquals("onPairFailed", events.poll(10, TimeUnit.SECONDS)!!.extension.type)
    }
}
