package app.connection.server

import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.RawConnectionPayload
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import connection.ConnectionRequestDispatcherImpl
import connection.raw.RawChannel
import connection.raw.RawConnectionManager
import device2.ConnectProtocol
import di.definition.BaseDefinition
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/** The connection service's setRawConnectionPayload request: the client's bytes written on its raw connection. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class SetRawConnectionPayloadProcessorTest {

    private val definitions = ServiceContainer.registry.container.definitions
    private val key = RawConnectionManager::class.java.name
    private var saved: BaseDefinition<*>? = null
    private val written = mutableListOf<Pair<Long, List<Byte>>>()

    private val manager = object : RawConnectionManager {
        override suspend fun requestRawConnection(address: String, protocol: ConnectProtocol) = throw UnsupportedOperationException()
        override suspend fun acceptRawConnection(address: String, protocol: ConnectProtocol) = throw UnsupportedOperationException()
        override fun getConnectionState(id: Long): Any? = null
        override fun close() {}
        override fun getRawChannel(id: Long): RawChannel? =
            if (id != 7L) null
            else Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RawChannel::class.java)) { _, m, args ->
                if (m.name == "write") written.add(id to (args[0] as ByteArray).toList())
                null
            } as RawChannel
    }

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        saved = definitions[key]
    }

    @After
    fun restore() {
        saved?.let { definitions[key] = it } ?: definitions.remove(key)
    }

    @Test
    fun thePayloadIsWrittenOnTheConnectionOfItsId() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<RawConnectionManager> { manager } }))
        val payload = RawConnectionPayload.newBuilder().setConnectionId(7).setData(ByteString.copyFrom(byteArrayOf(1, 2, 3))).build()
        val reply = SealedResult.parseFrom(ConnectionRequestDispatcherImpl().dispatchSync("setRawConnectionPayload", "client", payload.toByteArray()))
        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        assertEquals(listOf(7L to listOf<Byte>(1, 2, 3)), written)

        // An id with no open connection is answered with ERROR, and nothing is written.
        val unknown = payload.toBuilder().setConnectionId(8).build()
        val refused = SealedResult.parseFrom(ConnectionRequestDispatcherImpl().dispatchSync("setRawConnectionPayload", "client", unknown.toByteArray()))
        assertEquals(ResultCode.ERROR, refused.resultCode)
        assertEquals(1, written.size)
    }
}
