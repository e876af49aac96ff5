package discovery2

import app.codec.CommonUtils
import app.contract.DeviceType2
import app.di3.ServiceContainer
import app.fusion.FusionSession
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import device.DeviceSwitchConfig
import discovery.usecase.ExtensionDiscovery
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/**
 * The Discovery service's "enableDiscoverability" request: the fusion session's discoverability timer is set for
 * the asked device type, switch and duration, and the reply is SUCCESS; a session that fails, or none at all,
 * gives an ERROR reply.
 */
@RunWith(RobolectricTestRunner::class)
class EnableDiscoverabilityHandlerTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private fun useSession(session: FusionSession?) = ServiceContainer.registry.loadComponents(listOf(
        CommonUtils.buildConfig { single<ExtensionDiscovery> { ExtensionDiscovery(session) } }
    ))

    @Test
    fun setsTheDiscoverabilityTimerOrRepliesError() {
        val calls = mutableListOf<String>()
        var fail = false
        useSession(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FusionSession::class.java)) { _, m, args ->
            if (fail) throw IllegalStateException("session closed")
            calls.add("${m.name}(${args?.joinToString()})")
            null
        } as FusionSession)
        val dispatcher = DiscoveryRequestDispatcherImpl()
        val request = DeviceSwitchConfig.newBuilder().setDeviceType(DeviceType2.PC.code).setEnable(true)
            .setDurationMillis(60000L).build().toByteArray()

        val reply = SealedResult.parseFrom(dispatcher.dispatchSync("enableDiscoverability", "", request))
        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        assertEquals(listOf("setDiscoverabilityTimer(PC, true, 60000)"), calls)

        fail = true
        assertEquals(ResultCode.ERROR, SealedResult.parseFrom(dispatcher.dispatchSync("enableDiscoverability", "", request)).resultCode)
        useSession(null)
        assertEquals(ResultCode.ERROR, SealedResult.parseFrom(dispatcher.dispatchSync("enableDiscoverability", "", request)).resultCode)
    }
}
