package app.connection.server

import account2.AccountClient
import account2.AccountInfo
import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.oplus.pantaconnect.agents.InternalRawConnection
import com.oplus.pantaconnect.sdk.ErrorCode
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import connection.ConnectionException
import connection.raw.RawChannel
import connection.raw.RawConnectionManager
import connection.raw.RawConnectionManagerProxy
import device2.ConnectProtocol
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/** The connection service's closeRawConnection and getAccountHash requests, answered as SealedResult bytes. */
@RunWith(RobolectricTestRunner::class)
class RawConnectionAndAccountRequestsTest {

    private val definitions = ServiceContainer.registry.container.definitions
    private val keys = listOf(RawConnectionManagerProxy::class.java.name, AccountInfo::class.java.name)
    private val saved = keys.associateWith { definitions[it] }

    @After
    fun restore() = keys.forEach { key -> saved[key]?.let { definitions[key] = it } ?: definitions.remove(key) }

    private val closed = mutableListOf<Long>()

    private val manager = object : RawConnectionManager {
        override suspend fun requestRawConnection(address: String, protocol: ConnectProtocol) = throw UnsupportedOperationException()
        override suspend fun acceptRawConnection(address: String, protocol: ConnectProtocol) = throw UnsupportedOperationException()
        override fun getConnectionState(id: Long): Any? = null
        override fun close() {}
        override fun getRawChannel(id: Long): RawChannel =
            if (id != 7L) throw ConnectionException(1005, "no channel $id")
            else Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RawChannel::class.java)) { _, m, _ ->
                if (m.name == "close") closed.add(id)
                null
            } as RawChannel
    }

    private fun close(id: Long) = runBlocking {
        SealedResult.parseFrom(CloseRawConnectionHandler().handleRequest("closeRawConnection",
            InternalRawConnection.newBuilder().setConnectionId(id).build().toByteArray()))
    }

    @Test
    fun closingARawConnectionClosesItsChannelAndAnUnknownOneIsAConnectionError() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<RawConnectionManagerProxy> { RawConnectionManagerProxy(manager) } }))
        assertEquals(ResultCode.SUCCESS, close(7).resultCode)
        assertEquals(listOf(7L), closed)
        val failed = close(8)
        assertEquals(ResultCode.ERROR, failed.resultCode)
        assertEquals(ErrorCode.ERROR_CODE_FOR_CONNECTION, failed.errorCode)
        assertEquals("1005", failed.message)
        assertTrue(runBlocking { CloseRawConnectionHandler().handleRequest("closeRawConnection", null) }.isEmpty())
    }

    @Test
    fun theAccountHashIsSentAsTheReplyData() {
        val account = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AccountClient::class.java)) { _, m, _ ->
            when (m.returnType) {
                ByteArray::class.java -> byteArrayOf(1, 2, 3)
                Int::class.javaPrimitiveType -> 0
                Byte::class.javaPrimitiveType -> 0.toByte()
                else -> null
            }
        } as AccountClient
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<AccountInfo> { AccountInfo(account) } }))
        val reply = SealedResult.parseFrom(runBlocking { AccountHashProcessor().handleRequest("getAccountHash", null) })
        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        assertEquals(listOf<Byte>(1, 2, 3), reply.data.toByteArray().toList())
    }
}
