package app.connection.server

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.peer.ConnectionSession
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.ConnectAccessoryParam
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.InternalConnectAccessoryResult
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import connection.AgentClient
import connection.AgentConnectResult
import connection.ConnectionRequest
import connection.ConnectionRequestDispatcherImpl
import connection.connector.ConnectorType
import device2.ConnectSecurityFlag
import device2.DeviceInfo2
import device2.UidType
import di.definition.BaseDefinition
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pair.persistence.PairedDeviceRepository
import pair2.DeviceRole
import pair2.PairDevice
import transport.AgentStateListener
import transport.ConnectionListener
import transport.TransportDelegate
import java.lang.reflect.Proxy

/**
 * The connection service's connectCompatAccessory request for an accessory not yet connected: the transport is
 * asked for an insecure channel-only link as seeker to the accessory's address, the reply names the accessory
 * once its channel is up, and the pairing is saved as an insecure SPP device with its alias in hex.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class CompatAccessoryProcessorTest {

    private val definitions = ServiceContainer.registry.container.definitions
    private val keys = listOf(ConnectionSession::class, TransportDelegate::class, PairedDeviceRepository::class)
        .map { it.java.name }
    private val saved: Map<String, BaseDefinition<*>?> = keys.associateWith { definitions[it] }
    private val requests = mutableListOf<ConnectionRequest>()
    private val pairs = mutableListOf<PairDevice>()

    private val accessory = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DeviceInfo2::class.java)) { _, m, _ ->
        when (m.name) {
            "getAddress" -> "AA:00:00:00:00:07"; "getProtocolDeviceId" -> byteArrayOf(7, 7)
            "isConnected" -> true; "toString" -> "accessory-7"; else -> null
        }
    } as DeviceInfo2

    private val transport = object : TransportDelegate by (Proxy.newProxyInstance(javaClass.classLoader,
        arrayOf(TransportDelegate::class.java)) { _, _, _ -> throw UnsupportedOperationException() } as TransportDelegate) {
        private var listener: AgentStateListener? = null
        override suspend fun registerAgent(agent: AgentClient, connectionListener: ConnectionListener,
                                           stateListener: AgentStateListener): Result<Boolean> {
            listener = stateListener; return Result.success(true)
        }
        override suspend fun openConnection(request: ConnectionRequest): Result<AgentConnectResult> {
            requests += request; listener!!.onAgentAdded(accessory)
            return Result.success(AgentConnectResult(agentId = request.agentClient.agentId))
        }
    }

    private val repository = object : PairedDeviceRepository {
        override suspend fun getPairedDevice(deviceId: String): PairDevice? = null
        override suspend fun savePairDevice(device: PairDevice) { pairs += device }
        override suspend fun removePairedDevice(deviceId: String) = false
        override suspend fun getAllPairedDevices(): List<PairDevice> = pairs
    }

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        val session = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConnectionSession::class.java)) { _, m, _ ->
            if (m.name == "getConnectedDevices") emptyList<DeviceInfo2>() else null
        } as ConnectionSession
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<ConnectionSession> { session }
            single<TransportDelegate> { transport }
            single<PairedDeviceRepository> { repository }
        }))
    }

    @After
    fun restore() = saved.forEach { (key, definition) -> definition?.let { definitions[key] = it } ?: definitions.remove(key) }

    @Test
    fun aNewAccessoryIsConnectedAsSeekerAndItsPairingSaved() {
        val param = ConnectAccessoryParam.newBuilder().setAddress("AA:00:00:00:00:07").setInsecureType(1)
            .setKscAlias(ByteString.copyFrom(byteArrayOf(0x0a, 0x1f))).setPeerProtocolDeviceId("peer-7")
            .setClient(InternalAgentClient.newBuilder().setAgentId("agent-7").setPkg("com.example.watch").setPid(7)).build()
        val reply = SealedResult.parseFrom(ConnectionRequestDispatcherImpl()
            .dispatchSync("connectCompatAccessory", "com.example.watch", param.toByteArray()))

        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        assertArrayEquals(byteArrayOf(7, 7), InternalConnectAccessoryResult.parseFrom(reply.data).protocolDeviceId.toByteArray())
        val request = requests.single()
        assertEquals(DeviceRole.SEEKER, request.role)
        assertEquals("AA:00:00:00:00:07", request.peerAddress)
        assertEquals(UidType.INSECURE, request.uidType)
        assertEquals(ConnectSecurityFlag.NFC_INTERCONNECT, request.insecureFlag)
        val pair = pairs.single()
        assertEquals(ConnectorType.SPP_INSECURE, pair.connectorType)
        assertEquals("0a1f", pair.kscAlias.lowercase())
        assertEquals("AA:00:00:00:00:07", pair.bluetoothMacAddress)
    }
}
