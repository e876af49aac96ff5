package app.connection.server

import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.google.protobuf.StringValue
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import config.api.AppConfig2
import connection.ConnectionRequestDispatcherImpl
import di.definition.BaseDefinition
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import peldato.config.SupportedLinkReader
import java.lang.reflect.Proxy

/** The connection service's getBlacklist request: the configured link blacklist, as its text. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class BlacklistProcessorTest {

    private val definitions = ServiceContainer.registry.container.definitions
    private val key = SupportedLinkReader::class.java.name
    private var saved: BaseDefinition<*>? = null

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
    fun theConfiguredBlacklistIsSentAsText() {
        val config = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppConfig2::class.java)) { _, m, _ ->
            if (m.name == "getBlacklist") linkedSetOf("com.test.blocked", "com.test.other") else null
        } as AppConfig2
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { factory<SupportedLinkReader> { SupportedLinkReader(config) } }))
        val reply = SealedResult.parseFrom(ConnectionRequestDispatcherImpl().dispatchSync("getBlacklist", "client", ByteArray(0)))
        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        assertEquals("[com.test.blocked, com.test.other]", StringValue.parseFrom(reply.data).value)
    }
}
