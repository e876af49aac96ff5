package discovery2

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.service.api.FusionServiceBridge
import com.oplus.pantaconnect.fusionservice.ActiveAncsParams
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import usecase.ServiceUseCaseHolder
import java.lang.reflect.Proxy

/**
 * The Discovery service's "activeAncs" request, as its dispatcher serves it: the fusion service is asked to
 * activate ANCS for the device and the reply is SUCCESS; with no fusion service the reply is an ERROR, and
 * unreadable parameters get an empty reply.
 */
@RunWith(RobolectricTestRunner::class)
class ActiveAncsProcessorTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private fun useFusion(bridge: FusionServiceBridge?) = ServiceContainer.registry.loadComponents(listOf(
        CommonUtils.buildConfig { single<ServiceUseCaseHolder> { ServiceUseCaseHolder(bridge) } }
    ))

    @Test
    fun activatesAncsThroughTheFusionService() {
        val calls = mutableListOf<String>()
        useFusion(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FusionServiceBridge::class.java)) { _, m, args ->
            calls.add("${m.name.substringBefore('-')}(${args?.joinToString()})") // a Result-returning member is name-mangled
            "activated" // a success Result's value, as the JVM carries it
        } as FusionServiceBridge)
        val dispatcher = DiscoveryRequestDispatcherImpl()
        val params = ActiveAncsParams.newBuilder().setProtocolDeviceId("0a0b0c").setEnable(true).build().toByteArray()

        val reply = SealedResult.parseFrom(dispatcher.dispatchSync("activeAncs", "", params))
        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        assertEquals(listOf("activeAncs(0a0b0c, true)"), calls)

        useFusion(null)
        val refused = SealedResult.parseFrom(dispatcher.dispatchSync("activeAncs", "", params))
        assertEquals(ResultCode.ERROR, refused.resultCode)
        assertEquals(0, dispatcher.dispatchSync("activeAncs", "", byteArrayOf(0x7f, 0x01)).size)
    }
}
