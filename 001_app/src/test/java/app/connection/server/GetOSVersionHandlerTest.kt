package app.connection.server

import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.google.protobuf.Int32Value
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.datatrans.dbr.DataBusRouter
import com.oplus.peldato.datatrans.dbr.DataBusRouterWrapper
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
import java.lang.reflect.Proxy

/** The connection service's getOSVersion request: a peer's route count on the data bus router, as an OS version code. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class GetOSVersionHandlerTest {

    private val routes = mapOf("pc-1" to 1, "pad-3" to 3, "phone-5" to 5, "tv-7" to 7, "new-9" to 9, "odd-2" to 2)

    private val definitions = ServiceContainer.registry.container.definitions
    private val key = DataBusRouterWrapper::class.java.name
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
    fun theRouteCountOfTheDeviceGivesItsVersionCode() {
        val router = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DataBusRouter::class.java)) { _, m, args ->
            if (m.name == "countRoutes") routes[args[0]] ?: 0 else null
        } as DataBusRouter
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<DataBusRouterWrapper> { DataBusRouterWrapper(router) }
        }))
        val dispatcher = ConnectionRequestDispatcherImpl()
        fun version(id: String): Int {
            val reply = SealedResult.parseFrom(dispatcher.dispatchSync("getOSVersion", id, ByteArray(0)))
            assertEquals(ResultCode.SUCCESS, reply.resultCode)
            return Int32Value.parseFrom(reply.data).value
        }
        assertEquals(listOf(27, 30, 31, 34, 37, 0, 0), listOf("pc-1", "pad-3", "phone-5", "tv-7", "new-9", "odd-2", "").map { version(it) })
    }
}
