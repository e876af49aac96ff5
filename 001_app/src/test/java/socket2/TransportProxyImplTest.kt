package socket2

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.peer.ConnectionSession
import app.peer.ForwardingConnection
import app.peer.ForwardingPeerService
import app.peer.PeerService
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.transportproxy.TransportProxyFactoryImpl
import connection.AgentClient
import connection.AgentClientUtils
import connection.ConnectionException
import connection.ConnectionStatus
import connection.connector.ConnectorType
import device2.DeviceInfo2
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import transport.AgentStateListener
import transport.ConnectionListener
import java.lang.reflect.Proxy

/**
 * The transport proxy that the program builds over the accessory manager and the peer service: an agent's
 * registration (the peer service gives it a service id and an agent id, a negative one refuses it with 202, the
 * accessory manager a channel under the client's key; removing the agent releases the service under those ids),
 * and the lookup of a peer's link of a connector type among the connected accessories (the peer's protocol id and
 * the type's transport must match, and the link identity too, insecure SPP only on an insecure link, except on
 * WLAN; a type with no transport finds nothing).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class TransportProxyImplTest {

    private val definitions = ServiceContainer.registry.container.definitions
    private val keys = listOf(ForwardingPeerService::class.java.name, ForwardingConnection::class.java.name)
    private val saved = keys.associateWith { definitions[it] }
    private val calls = mutableListOf<String>()
    private var ids = Pair(9L, 4)

    private fun <T> fake(type: Class<T>, answer: (String, Array<out Any?>) -> Any?): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, args -> answer(m.name, args ?: emptyArray()) })

    private fun accessory(name: String, id: ByteArray, port: Int, uid: Int) = fake(DeviceInfo2::class.java) { method, _ ->
        when (method) {
            "getProtocolDeviceId" -> id
            "getPort" -> port
            "getTransportType" -> uid
            "toString" -> name
            else -> null
        }
    }

    private val peer = byteArrayOf(1, 2, 3)
    private val spp = accessory("spp", peer, 2, 0)
    private val insecureSpp = accessory("insecure spp", peer, 2, 2)
    private val wlan = accessory("wlan", peer, 8, 5)
    private val otherGatt = accessory("other gatt", byteArrayOf(9), 4, 0)

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        val service = fake(PeerService::class.java) { name, args ->
            when (name) {
                "handleRequest" -> ids
                "removeService" -> { calls += "removeService ${args[0]} ${args[1]}"; null }
                else -> null
            }
        }
        val session = fake(ConnectionSession::class.java) { name, args ->
            when (name) {
                "createChannel" -> { calls += "createChannel ${args[0]} ${args[1]}"; 77L }
                "getConnectedDevices" -> listOf(otherGatt, spp, insecureSpp, wlan)
                else -> null
            }
        }
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<ForwardingPeerService> { ForwardingPeerService(service) }
            single<ForwardingConnection> { ForwardingConnection(session) }
        }))
    }

    @After
    fun restore() = keys.forEach { key -> saved[key]?.let { definitions[key] = it } ?: definitions.remove(key) }

    @Test
    fun anAgentIsRegisteredUnderItsIdsAndReleasedWithThem() = runBlocking {
        val client = AgentClient("agent-reg", "cast channel", "Cast", "com.example.cast", 4242, ConnectionStatus.OPENED)
        val data = fake(ConnectionListener::class.java) { _, _ -> null }
        val state = fake(AgentStateListener::class.java) { _, _ -> null }
        val proxy = TransportProxyFactoryImpl().build()

        ids = Pair(-1L, 4)
        assertEquals(202, (proxy.registerAgent(client, data, state).exceptionOrNull() as ConnectionException).errorCode)
        assertTrue(calls.isEmpty())

        ids = Pair(9L, 4)
        assertTrue(proxy.registerAgent(client, data, state).getOrThrow())
        assertEquals(listOf("createChannel ${AgentClientUtils.toKey(client)} com.example.cast"), calls)
        proxy.removeAgent(client)
        assertEquals("removeService 4 9", calls.last())
    }

    @Test
    fun aPeersLinkIsFoundByItsIdTransportAndLinkIdentity() {
        val proxy = TransportProxyFactoryImpl().build()
        assertSame(spp, proxy.findAgent(ConnectorType.SPP, peer))
        assertSame(insecureSpp, proxy.findAgent(ConnectorType.SPP_INSECURE, peer))
        assertSame(wlan, proxy.findAgent(ConnectorType.WLAN_TCP, peer))
        assertNull(proxy.findAgent(ConnectorType.GATT, peer))
        assertNull(proxy.findAgent(ConnectorType.P2P_TCP, peer))
        assertNull(proxy.findAgent(ConnectorType.USB, peer))
    }
}
