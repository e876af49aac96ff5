package discovery2

import app.codec.CommonUtils
import app.connection4.DeviceConnectionAgent
import app.connection4.DisplayDeviceManager
import app.di3.ServiceContainer
import com.google.protobuf.StringValue
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import connection.AgentClient
import connection.ConfirmRequest
import connection.ConnectionEvent
import connection.ConnectionStatus
import connection.PairAction
import connection.QrCodeInfoRequest
import com.oplus.peldato.connection.ConnectionCoordinator
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import connection.AgentConnectResult
import device.ConnectConfig
import device.DeviceInfo3
import app.di2.ModuleRegistry
import discovery.usecase.DeviceDiscovery2
import pair2.PairDevice
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The Discovery service's "startGlobalDeviceAdvertising" stream for a QR code: the accepted client gets the QR
 * text the connection agent makes as a QR_CODE_INFO_REQUEST event, and its later confirmation of the QR pairing
 * comes down the same stream as a CONNECTION_SUCCESS event. For a device advertisement, the agent advertises and the
 * peer that the connection coordinator accepts comes down the stream as a connected device.
 */
@RunWith(RobolectricTestRunner::class)
class StartGlobalAdvertisingHandlerTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val server = DiscoveryServerHolder.server

    @After
    fun restore() {
        server.discoveryJobs.values.forEach { it.cancel() }
        server.discoveryJobs.clear()
        server.pendingDeferreds.clear()
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
        DiscoveryRequestServerImpl::class.java.getDeclaredField("agentManagerLazy").apply { isAccessible = true }
            .set(server, lazy(CoordinatorResolver.instance))
        DiscoveryRequestServerImpl::class.java.getDeclaredField("connectionManagerLazy").apply { isAccessible = true }
            .set(server, lazy(ConnectionServiceResolver.instance))
    }

    @Test
    fun theQrTextAndThenTheConfirmationReachTheStream() {
        val accepted = AgentClient(agentId = "agent", channelName = "ch", appName = "app", pkg = "com.a", pid = 1234,
            role = ConnectionStatus.ACCEPTED)
        val asked = mutableListOf<Any?>()
        val agent = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DeviceConnectionAgent::class.java)) { _, m, args ->
            when (m.name.substringBefore('-')) {
                "getConnectionInfo" -> accepted
                // A suspend function returning Result hands back the success value unboxed.
                "requestQrCodeInfo" -> { asked.addAll(args!!.take(3)); "QR:" + args[2] }
                else -> Unit
            }
        } as DeviceConnectionAgent
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<DisplayDeviceManager> { DisplayDeviceManager(agent) }
        }))
        DiscoveryRequestServerImpl::class.java.getDeclaredField("agentManagerLazy").apply { isAccessible = true }
            .set(server, lazy(CoordinatorResolver.instance))
        val events = LinkedBlockingQueue<ConnectionEvent>()
        val dispatcher = DiscoveryRequestDispatcherImpl()

        val request = QrCodeInfoRequest.newBuilder().setQrCodeType(QrCodeInfoRequest.QrCodeType.CONNECT_PARAMS_P2P_BT_MAC)
            .setDeviceType(1).setModelId("M-1").setPid("1234").build()
        dispatcher.dispatchAsync("startGlobalDeviceAdvertising", "CONFIRM_FOR_QR_CODE", request.toByteArray()) { _, data ->
            events.add(ConnectionEvent.parseFrom(data))
        }

        val info = events.poll(10, TimeUnit.SECONDS)!!
        assertEquals(ConnectionEvent.EventType.QR_CODE_INFO_REQUEST, info.type)
        val result = SealedResult.parseFrom(info.result)
        assertEquals(ResultCode.SUCCESS, result.resultCode)
        assertEquals("QR:M-1", StringValue.parseFrom(result.data).value)
        assertEquals("CONNECT_PARAMS_P2P_BT_MAC", asked[0].toString())
        assertEquals("M-1", asked[2])

        val confirm = ConfirmRequest.newBuilder().setConfirmType(ConfirmRequest.ConfirmType.CONFIRM_FOR_QR_CODE)
            .setPairAction(PairAction.ACCEPT).build()
        assertEquals(ResultCode.SUCCESS, SealedResult.parseFrom(
            dispatcher.dispatchSync("confirmGlobalDeviceConnection", "", confirm.toByteArray())).resultCode)
        assertEquals(ConnectionEvent.EventType.CONNECTION_SUCCESS, events.poll(10, TimeUnit.SECONDS)!!.type)
    }

    @Test
    fun aPeerAcceptedDuringDeviceAdvertisingComesDownTheStreamAsConnected() {
        val accepted = AgentClient(agentId = "agent", channelName = "ch", appName = "app", pkg = "com.a", pid = 1234,
            role = ConnectionStatus.ACCEPTED)
        // Filled on the advertising call, which runs after the accept loop starts: the test waits on it.
        val advertised = LinkedBlockingQueue<String>()
        val agent = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DeviceConnectionAgent::class.java)) { _, m, _ ->
            when (val name = m.name.substringBefore('-')) {
                "getConnectionInfo" -> accepted
                else -> { advertised.add(name); Unit }
            }
        } as DeviceConnectionAgent
        val peer = PairDevice(deviceId = byteArrayOf(1, 2, 3, 4), name = "Tab", bluetoothMacAddress = "AA:BB:CC:DD:EE:01")
        // The accept the coordinator waits for: this peer's connection (a suspend Result hands back its value unboxed).
        val coordinator = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConnectionCoordinator::class.java)) { _, m, _ ->
            if (m.name.startsWith("queryDevice") || m.name.startsWith("dispatchRequest")) AgentConnectResult(connectionInfo = peer) else null
        } as ConnectionCoordinator
        ServiceContainer.registry.loadComponents(listOf(ModuleRegistry.SERVICE_REGISTRY_MODULE, CommonUtils.buildConfig {
            single<DisplayDeviceManager> { DisplayDeviceManager(agent) }
            single<ConnectionCoordinatorProxy> { ConnectionCoordinatorProxy(coordinator) }
            // The displayed device's local IP lookup, with no discovery session behind it.
            factory<DeviceDiscovery2> { DeviceDiscovery2() }
        }))
        DiscoveryRequestServerImpl::class.java.getDeclaredField("agentManagerLazy").apply { isAccessible = true }
            .set(server, lazy(CoordinatorResolver.instance))
        DiscoveryRequestServerImpl::class.java.getDeclaredField("connectionManagerLazy").apply { isAccessible = true }
            .set(server, lazy(ConnectionServiceResolver.instance))
        val events = LinkedBlockingQueue<ConnectionEvent>()

        DiscoveryRequestDispatcherImpl().dispatchAsync("startGlobalDeviceAdvertising", "",
            ConnectConfig.newBuilder().setModelId("0A0B0C").setPid("7").build().toByteArray()) { _, data -> events.add(ConnectionEvent.parseFrom(data)) }

        val event = events.poll(10, TimeUnit.SECONDS)!!
        assertEquals(ConnectionEvent.EventType.CONNECTION_SUCCESS, event.type)
        assertEquals(ResultCode.SUCCESS, SealedResult.parseFrom(event.result).resultCode)
        assertEquals("Tab", DeviceInfo3.parseFrom(event.displayDevice).displayName)
        assertEquals("startGlobalDeviceAdvertise", advertised.poll(10, TimeUnit.SECONDS))
    }
}
