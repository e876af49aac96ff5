package app.connection.server

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.peer.ConnectionSession
import com.oplus.pantaconnect.agents.ConnectAccessoryParam
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.InternalConnectAccessoryResult
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import connection.ConnectionRequestDispatcherImpl
import device2.ConnectProtocol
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
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The connection service's acceptCompatAccessory request for an accessory whose insecure SPP link is already up
 * (and not yet marked connected, so no attach notice goes out): the reply names that accessory at once; before it, a plain accept drops only the last other type-10 SPP
 * accessory, while an NFC share (insecure type 2) drops every other connected one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class AcceptCompatAccessoryHandlerTest {

    private val definitions = ServiceContainer.registry.container.definitions
    private val key = ConnectionSession::class.java.name
    private val saved: BaseDefinition<*>? = definitions[key]
    private val dropped = CopyOnWriteArrayList<String>()

    private fun device(address: String, id: Byte, type: Int, connected: Boolean) =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DeviceInfo2::class.java)) { _, m, _ ->
            when (m.name) {
                "getAddress" -> address
                "getProtocolDeviceId" -> byteArrayOf(id)
                "getPort", "getTransportType" -> 2
                "getState" -> 10
                "getDeviceType" -> type
                "isConnected" -> connected
                "getKscAlias" -> "acc-$id"
                "toString" -> address
                "getId" -> id.toLong()
                else -> null
            }
        } as DeviceInfo2

    private val devices = listOf(
        device("AA:00:00:00:00:01", 1, 10, true),
        device("AA:00:00:00:00:02", 2, 10, true),
        device("AA:00:00:00:00:03", 3, 4, true),
        device("aa:00:00:00:00:09", 9, 10, false),
    )

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        val session = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConnectionSession::class.java)) { _, m, args ->
            when (m.name) {
                "getConnectedDevices" -> devices
                "sendData" -> { dropped += "${(args[0] as ByteArray)[0]} ${args[1]} ${args[2]}"; true }
                else -> null
            }
        } as ConnectionSession
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<ConnectionSession> { session } }))
    }

    @After
    fun restore() {
        saved?.let { definitions[key] = it } ?: definitions.remove(key)
    }

    private fun accept(insecureType: Int): InternalConnectAccessoryResult {
        val param = ConnectAccessoryParam.newBuilder().setAddress("AA:00:00:00:00:09").setInsecureType(insecureType)
            .setClient(InternalAgentClient.newBuilder().setAgentId("agent-9").setPkg("com.example.share").setPid(9)).build()
        val reply = SealedResult.parseFrom(
            ConnectionRequestDispatcherImpl().dispatchSync("acceptCompatAccessory", "com.example.share", param.toByteArray()))
        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        return InternalConnectAccessoryResult.parseFrom(reply.data)
    }

    @Test
    fun theConnectedAccessoryIsNamedAndTheOthersDroppedByTheAcceptsKind() {
        val plain = accept(0)
        assertEquals(0, plain.resultCode)
        assertArrayEquals(byteArrayOf(9), plain.protocolDeviceId.toByteArray())
        assertEquals(listOf("2 ${ConnectProtocol.SPP} ${UidType.INSECURE}"), dropped)

        dropped.clear()
        assertArrayEquals(byteArrayOf(9), accept(2).protocolDeviceId.toByteArray())
        assertEquals(listOf(1, 2, 3).map { "$it ${ConnectProtocol.SPP} ${UidType.INSECURE}" }, dropped)
    }
}
