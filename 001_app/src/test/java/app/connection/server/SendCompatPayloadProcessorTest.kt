package app.connection.server

import accessory.AccessoryInfo
import accessory.AccessoryRole
import accessory.AccessoryStatus
import accessory.ScpAccessoryManager
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.dispatch.StreamRequestHandler
import app.psm.ConnectionEngine
import app.psm.ConnectionHandle
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.CompatScpAgent
import com.oplus.pantaconnect.agents.InternalCompatScpSendPayload
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import connection.ConnectionInfo2
import connection.ConnectionRequestDispatcherImpl
import di.definition.BaseDefinition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import protocol.message.MessageItem
import scp.BasicServiceHeader
import scp.ProtocolPacketParser
import scp.ScpManager
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The connection service's sendCompatPayload request: a client's bytes go out on its open compat SCP connection,
 * behind the SCP header, to the accessory under it; a connection id that is not open is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class SendCompatPayloadProcessorTest {

    private val agentAddress = byteArrayOf(6, 3, 6, 3)
    private val accessory = AccessoryInfo(63L, "aa:bb:cc:dd:ee:63", 1, AccessoryStatus.BT_INSECURE_ORIGIN, AccessoryRole.CLIENT)
    private val dispatcher by lazy { ConnectionRequestDispatcherImpl() }
    private val definitions = ServiceContainer.registry.container.definitions
    private val key = ConnectionHandle::class.java.name
    private val saved: BaseDefinition<*>? = definitions[key]
    private val sent = CopyOnWriteArrayList<Pair<Long, MessageItem>>()

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        // As a device does, the Wi-Fi manager reports DHCP info: the WLAN refresh reads its gateway.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo())
        val engine = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConnectionEngine::class.java)) { _, m, args ->
            if (m.name == "sendByte") { sent += (args[0] as Long) to (args[2] as MessageItem); 0.toByte() } else null
        } as ConnectionEngine
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { factory<ConnectionHandle> { ConnectionHandle(engine) } }))
        ScpAccessoryManager.addAccessory(accessory)
    }

    @After
    fun restore() {
        saved?.let { definitions[key] = it } ?: definitions.remove(key)
        ScpAccessoryManager.unregisterAccessory(accessory.accessoryId)
        ScpManager.setMode(6363)
        ScpManager.connectionsByAccId.remove(accessory.accessoryId)
    }

    private fun send(connectionId: Long, data: ByteArray) = SealedResult.parseFrom(dispatcher.dispatchSync("sendCompatPayload", "client",
        InternalCompatScpSendPayload.newBuilder().setAgentAddress(ByteString.copyFrom(agentAddress)).setConnectionId(connectionId)
            .setData(ByteString.copyFrom(data)).build().toByteArray()))

    @Test
    fun theBytesGoOutOnTheOpenConnectionToItsAccessory() {
        val connections = CopyOnWriteArrayList<ConnectionInfo2>()
        runBlocking(Dispatchers.IO) {
            val handler = dispatcher.handlers.single { it.method == "registerCompatScpProcessor" } as StreamRequestHandler
            handler.handleStreamRequest("client", CompatScpAgent.newBuilder().setAgentAddress(ByteString.copyFrom(agentAddress))
                .setPid(6363).build().toByteArray()) { _, bytes -> connections.add(ConnectionInfo2.parseFrom(bytes)); true }
        }
        ScpManager.dispatchProtocolPacket(accessory, ProtocolPacketParser.parseProtocolPacket(
            BasicServiceHeader(1, 1, 3, null, agentAddress, 0, 0, 2).encode() + byteArrayOf(0x01, 0x02)))
        val id = connections.single().connectionId

        val data = byteArrayOf(0x51, 0x52, 0x53, 0x54)
        assertEquals(ResultCode.SUCCESS, send(id, data).resultCode)
        val (accId, item) = sent.single()
        assertEquals(accessory.accessoryId, accId)
        val frame = item.mMessage
        val bytes = frame.payload.array().copyOfRange(frame.dataOffset, frame.dataOffset + frame.dataLength)
        assertTrue(bytes.size > data.size)
        assertArrayEquals(data, bytes.copyOfRange(bytes.size - data.size, bytes.size))

        assertEquals(ResultCode.ERROR, send(id + 1, data).resultCode)
        assertEquals(1, sent.size)
    }
}
