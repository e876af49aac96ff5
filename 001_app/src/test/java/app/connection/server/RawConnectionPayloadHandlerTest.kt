package app.connection.server

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.dispatch.StreamRequestHandler
import com.oplus.pantaconnect.agents.InternalPayloadType
import com.oplus.pantaconnect.agents.InternalRawConnection
import com.oplus.pantaconnect.agents.RawConnectionPayload
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import connection.ConnectionRequestDispatcherImpl
import connection.raw.RawChannel
import connection.raw.RawConnectionManager
import connection.raw.RawConnectionManagerProxy
import device2.ConnectProtocol
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The connection service's registerRawConnectionPayloadReceiver request: the bytes that arrive on the client's raw
 * connection reach the client as BYTES payloads under the request's name; an id with no raw connection is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class RawConnectionPayloadHandlerTest {

    private val definitions = ServiceContainer.registry.container.definitions
    private val key = RawConnectionManagerProxy::class.java.name
    private val saved = definitions[key]
    private var listener: RawPayloadForwardCoroutine? = null

    private val channel = object : RawChannel {
        override val connectionId = 71L
        override fun setListener(listener: RawPayloadForwardCoroutine?) { this@RawConnectionPayloadHandlerTest.listener = listener }
        override fun write(data: ByteArray) {}
        override fun close() {}
    }

    private val manager = object : RawConnectionManager {
        override suspend fun requestRawConnection(address: String, protocol: ConnectProtocol) = throw UnsupportedOperationException()
        override suspend fun acceptRawConnection(address: String, protocol: ConnectProtocol) = throw UnsupportedOperationException()
        override fun getRawChannel(id: Long): RawChannel? = channel.takeIf { id == it.connectionId }
        override fun getConnectionState(id: Long): Any? = null
        override fun close() {}
    }

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<RawConnectionManagerProxy> { RawConnectionManagerProxy(manager) } }))
    }

    @After
    fun restore() {
        saved?.let { definitions[key] = it } ?: definitions.remove(key)
    }

    @Test
    fun theBytesOfAClientsRawConnectionReachItAsPayloads(): Unit = runBlocking(Dispatchers.IO) {
        val handler = ConnectionRequestDispatcherImpl().handlers.single { it.method == "registerRawConnectionPayloadReceiver" } as StreamRequestHandler
        val heard = mutableListOf<Pair<String, RawConnectionPayload>>()
        suspend fun register(id: Long) = SealedResult.parseFrom(handler.handleStreamRequest("client",
            InternalRawConnection.newBuilder().setConnectionId(id).build().toByteArray()) { name, bytes ->
            heard.add(name to RawConnectionPayload.parseFrom(bytes)); true } as ByteArray)

        assertEquals(ResultCode.SUCCESS, register(71).resultCode)
        listener!!.invoke(byteArrayOf(0x10, 0x20, 0x30))
        val (name, payload) = heard.single()
        assertEquals("registerRawConnectionPayloadReceiver", name)
        assertEquals(InternalPayloadType.BYTES, payload.type)
        assertEquals(listOf<Byte>(0x10, 0x20, 0x30), payload.data.toByteArray().toList())

        assertEquals(ResultCode.ERROR, register(72).resultCode)
    }
}
