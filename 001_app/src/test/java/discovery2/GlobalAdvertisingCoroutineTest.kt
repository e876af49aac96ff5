package discovery2

import app.codec.CommonUtils
import app.di2.ModuleRegistry
import app.di3.ServiceContainer
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.connection.ConnectionCoordinator
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import connection.AgentClient
import connection.AgentConnectResult
import connection.ConnectionEvent
import connection.ConnectionOptions2
import connection.ConnectionStatus
import device.ConnectConfig
import device.DeviceInfo3
import discovery.usecase.DeviceDiscovery2
import java.lang.reflect.Proxy
import java.util.concurrent.CancellationException
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pair2.PairDevice

/**
 * How the global advertising reports the connection it waited for: a hidden advertisement waits for none, a peer
 * whose connection closed is a CANCELLED failure with its device, a cancelled wait reports nothing, and a
 * connection error is an ERROR failure without a device.
 */
@RunWith(RobolectricTestRunner::class)
class GlobalAdvertisingCoroutineTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val server = DiscoveryServerHolder.server
    private var answer: AgentConnectResult? = null
    private var queries = 0

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
        DiscoveryRequestServerImpl::class.java.getDeclaredField("connectionManagerLazy").apply { isAccessible = true }
            .set(server, lazy(ConnectionServiceResolver.instance))
    }

    private fun reported(config: ConnectConfig, accepted: AgentConnectResult): List<ConnectionEvent> {
        answer = accepted
        val events = mutableListOf<ConnectionEvent>()
        val client = AgentClient(agentId = "agent", channelName = "ch", appName = "app", pkg = "com.a", pid = 1,
            role = ConnectionStatus.ACCEPTED)
        runBlocking {
            GlobalAdvertisingCoroutine(config, server, ConnectionOptions2(client),
                ConnectionStateCallback({ _, data -> events.add(ConnectionEvent.parseFrom(data)) }, server)).run()
        }
        return events
    }

    @Test
    fun eachOutcomeOfTheAwaitedConnectionIsReportedByItsRule() {
        // The coordinator's accept (a suspend Result hands back its value unboxed).
        val coordinator = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConnectionCoordinator::class.java)) { _, m, _ ->
            if (m.name.startsWith("queryDevice") || m.name.startsWith("dispatchRequest")) { queries++; answer } else null
        } as ConnectionCoordinator
        ServiceContainer.registry.loadComponents(listOf(ModuleRegistry.SERVICE_REGISTRY_MODULE, CommonUtils.buildConfig {
            single<ConnectionCoordinatorProxy> { ConnectionCoordinatorProxy(coordinator) }
            factory<DeviceDiscovery2> { DeviceDiscovery2() }
        }))
        DiscoveryRequestServerImpl::class.java.getDeclaredField("connectionManagerLazy").apply { isAccessible = true }
            .set(server, lazy(ConnectionServiceResolver.instance))
        val shown = ConnectConfig.getDefaultInstance()
        val peer = PairDevice(deviceId = byteArrayOf(1, 2, 3, 4), name = "Tab")

        assertTrue(reported(ConnectConfig.newBuilder().setIsHide(true).build(), AgentConnectResult(connectionInfo = peer)).isEmpty())
        assertEquals(0, queries)

        val closed = reported(shown, AgentConnectResult(connectionInfo = peer).apply { this.closed = true }).single()
        assertEquals(ConnectionEvent.EventType.CONNECTION_FAIL, closed.type)
        assertEquals(ResultCode.CANCELLED, SealedResult.parseFrom(closed.result).resultCode)
        assertEquals("Tab", DeviceInfo3.parseFrom(closed.displayDevice).displayName)

        assertTrue(reported(shown, AgentConnectResult(connectionInfo = peer, error = CancellationException())).isEmpty())

        val failed = reported(shown, AgentConnectResult(connectionInfo = peer, error = IllegalStateException("link lost"))).single()
        assertEquals(ConnectionEvent.EventType.CONNECTION_FAIL, failed.type)
        assertEquals(ResultCode.ERROR, SealedResult.parseFrom(failed.result).resultCode)
        assertTrue(failed.displayDevice.isEmpty)
    }
}
