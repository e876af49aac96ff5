package app.connection.server

import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.oplus.pantaconnect.agents.ConnectType
import com.oplus.pantaconnect.agents.InternalRawConnection
import com.oplus.pantaconnect.agents.RawConnectParams
import com.oplus.pantaconnect.sdk.ErrorCode
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import connection.ConnectionException
import connection.ConnectionRequestDispatcherImpl
import connection.raw.RawChannel
import connection.raw.RawConnectionManager
import device2.ConnectProtocol
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The connection service's requestRawConnection and acceptRawConnection requests: the SDK's connect type
 * reaches the raw connection manager as its transport, the opened channel's id comes back, a failed open is a
 * connection error, and an accept closes the manager's listening side afterwards.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class RequestRawConnectionProcessorTest {

    private val definitions = ServiceContainer.registry.container.definitions
    private val key = RawConnectionManager::class.java.name
    private val saved = definitions[key]
    private val asked = mutableListOf<Pair<String, ConnectProtocol>>()
    private var closes = 0

    private fun channel(id: Long) = object : RawChannel {
        override val connectionId = id
        override fun setListener(listener: RawPayloadForwardCoroutine?) {}
        override fun write(data: ByteArray) {}
        override fun close() {}
    }

    private val manager = object : RawConnectionManager {
        override suspend fun requestRawConnection(address: String, protocol: ConnectProtocol): Result<RawChannel> {
            asked += address to protocol
            return if (address == "unreachable") Result.failure(ConnectionException(1005, "no route"))
            else Result.success(channel(41))
        }
        override suspend fun acceptRawConnection(address: String, protocol: ConnectProtocol): Result<RawChannel> {
            asked += address to protocol
            return Result.success(channel(42))
        }
        override fun getRawChannel(id: Long): RawChannel? = null
        override fun getConnectionState(id: Long): Any? = null
        override fun close() { closes++ }
    }

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<RawConnectionManager> { manager } }))
    }

    @After
    fun restore() {
        saved?.let { definitions[key] = it } ?: definitions.remove(key)
    }

    private fun send(method: String, address: String, type: ConnectType) = SealedResult.parseFrom(
        ConnectionRequestDispatcherImpl().dispatchSync(method, "client", RawConnectParams.newBuilder()
            .setAddress(address).setTimeout(5_000).setConnectType(type).build().toByteArray()))

    @Test
    fun aRawConnectionOpensOverTheAskedTransportAndAnAcceptClosesTheListener() {
        val opened = send("requestRawConnection", "p2p-peer", ConnectType.P2P)
        assertEquals(ResultCode.SUCCESS, opened.resultCode)
        assertEquals(41L, InternalRawConnection.parseFrom(opened.data).connectionId)
        assertEquals(0, closes)

        val failed = send("requestRawConnection", "unreachable", ConnectType.SPP_INSECURE)
        assertEquals(ResultCode.ERROR, failed.resultCode)
        assertEquals(ErrorCode.ERROR_CODE_FOR_CONNECTION, failed.errorCode)
        assertEquals("1005", failed.message)

        val accepted = send("acceptRawConnection", "AA:BB:CC:DD:EE:FF", ConnectType.GATT)
        assertEquals(ResultCode.SUCCESS, accepted.resultCode)
        assertEquals(42L, InternalRawConnection.parseFrom(accepted.data).connectionId)
        assertEquals(1, closes)
        assertEquals(listOf("p2p-peer" to ConnectProtocol.P2P_TCP, "unreachable" to ConnectProtocol.SPP,
            "AA:BB:CC:DD:EE:FF" to ConnectProtocol.GATT), asked)
    }
}
