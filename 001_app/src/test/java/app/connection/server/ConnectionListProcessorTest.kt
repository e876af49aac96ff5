package app.connection.server

import app.di3.ServiceContainer
import app.dispatch.StreamRequestHandler
import com.oplus.pantaconnect.agents.ConnectType
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.Role
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import connection.AgentClientUtils
import connection.AgentConnectResult
import connection.AgentLink
import connection.ConnectionListRequest
import connection.ConnectionRequestDispatcherImpl
import connection.DataList
import connection.connector.ConnectorType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pair2.PairDevice

/**
 * The connection service's getConnectionList request: the links of the registered agents to one
 * device, all of them for connector type -1, else only those of the asked type.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class ConnectionListProcessorTest {

    private val internal = InternalAgentClient.newBuilder().setAgentId("agent-list").setChannelName("files")
        .setAppName("Files").setPkg("com.example.files").setPid(4343).setRole(Role.Seeker).build()
    private val dispatcher by lazy { ConnectionRequestDispatcherImpl() }
    private val coordinator get() = ServiceContainer.scope.registry.resolve(ConnectionCoordinatorProxy::class.java) as ConnectionCoordinatorProxy

    @Before
    fun start() = System.load(System.getProperty("cpkit.library"))

    @After
    fun restore() = coordinator.unregisterAgent(AgentClientUtils.fromInternal(internal))

    private fun link(type: ConnectorType, id: Byte, mac: String, ip: String) = AgentLink(type).apply {
        response = AgentConnectResult(connectionInfo = PairDevice(deviceId = byteArrayOf(1, 2, 3, 4, 5, id),
            bluetoothMacAddress = mac, model = "model-$id", connectorType = type, deviceIp = ip))
    }

    private fun list(deviceId: String, type: Int): DataList {
        val request = ConnectionListRequest.newBuilder().setDeviceId(deviceId).setConnectorType(type).build()
        val reply = SealedResult.parseFrom(dispatcher.dispatchSync("getConnectionList", "client", request.toByteArray()))
        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        return DataList.parseFrom(reply.data)
    }

    @Test
    fun theDevicesLinksAreListedAndFilteredByType() {
        val register = dispatcher.handlers.single { it.method == "registerAgents" } as StreamRequestHandler
        runBlocking(Dispatchers.IO) { register.handleStreamRequest("client", internal.toByteArray()) { _, _ -> true } }
        val agent = coordinator.getAgent(AgentClientUtils.fromInternal(internal))!!
        agent.addConnection(link(ConnectorType.SPP, 6, "AA:BB:CC:DD:EE:06", "10.0.0.6"))
        agent.addConnection(link(ConnectorType.WLAN_TCP, 6, "AA:BB:CC:DD:EE:06", "10.0.0.6"))
        agent.addConnection(link(ConnectorType.SPP, 7, "AA:BB:CC:DD:EE:07", "10.0.0.7"))

        val all = list("010203040506", -1).dataList
        assertEquals(setOf(ConnectType.SPP_VALUE to "AA:BB:CC:DD:EE:06", ConnectType.WLAN_VALUE to "model-6"),
            all.map { it.connectType to it.address }.toSet())
        assertEquals(setOf("10.0.0.6"), all.map { it.ip }.toSet())

        val spp = list("aa:bb:cc:dd:ee:07", ConnectType.SPP_VALUE).dataList
        assertEquals(listOf(ConnectType.SPP_VALUE to "AA:BB:CC:DD:EE:07"), spp.map { it.connectType to it.address })
        assertEquals(0, list("010203040507", ConnectType.WLAN_VALUE).dataCount)
    }
}
