package app.connection.server

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.peer.ConnectionSession
import com.oplus.pantaconnect.agents.ConnectAccessoryParam
import com.oplus.pantaconnect.agents.ConnectType
import com.oplus.pantaconnect.sdk.ErrorCode
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import connection.ConnectionRequestDispatcherImpl
import device2.DeviceInfo2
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

/**
 * The connection service's checkAccessoryAvailable request: an insecure SPP accessory is available
 * while a connected device of that address has port 2 and transport type 2.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class CheckAccessoryAvailableHandlerTest {

    private val definitions = ServiceContainer.registry.container.definitions
    private val key = ConnectionSession::class.java.name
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

    private fun device(address: String, port: Int, transportType: Int) =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DeviceInfo2::class.java)) { _, m, _ ->
            when (m.name) { "getAddress" -> address; "getPort" -> port; "getTransportType" -> transportType; else -> null }
        } as DeviceInfo2

    @Test
    fun onlyAMatchingInsecureSppAccessoryIsAvailable() {
        val connected = listOf(device("AA:BB:CC:DD:EE:01", 2, 2), device("AA:BB:CC:DD:EE:02", 3, 2))
        val session = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConnectionSession::class.java)) { _, m, _ ->
            if (m.name == "getConnectedDevices") connected else null
        } as ConnectionSession
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<ConnectionSession> { session } }))
        val dispatcher = ConnectionRequestDispatcherImpl()
        fun check(address: String, type: ConnectType): SealedResult {
            val param = ConnectAccessoryParam.newBuilder().setAddress(address).setConnectType(type).build()
            return SealedResult.parseFrom(dispatcher.dispatchSync("checkAccessoryAvailable", "client", param.toByteArray()))
        }
        assertEquals(ResultCode.SUCCESS, check("aa:bb:cc:dd:ee:01", ConnectType.SPP_INSECURE).resultCode)
        for (refused in listOf(check("AA:BB:CC:DD:EE:02", ConnectType.SPP_INSECURE), check("AA:BB:CC:DD:EE:03", ConnectType.SPP_INSECURE),
            check("AA:BB:CC:DD:EE:01", ConnectType.GATT))) {
            assertEquals(ResultCode.ERROR, refused.resultCode)
            assertEquals(ErrorCode.ERROR_CODE_FOR_CONNECTION, refused.errorCode)
            assertEquals("2", refused.message)
        }
    }
}
