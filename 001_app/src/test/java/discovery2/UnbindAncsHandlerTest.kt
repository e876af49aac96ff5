package discovery2

import app.codec.CommonUtils
import app.contract.UnbindReason
import app.di3.ServiceContainer
import app.service.api.FusionServiceBridge
import ble.packet2.OptionsWrapper
import com.oplus.pantaconnect.fusionservice.UnbindAncsParam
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
 * The Discovery service's "unbindAncs" request: the fusion service is asked to unbind the iPhone's protocol
 * device id as a local unbind (the options the ANCS client reads), and the reply is SUCCESS.
 */
@RunWith(RobolectricTestRunner::class)
class UnbindAncsHandlerTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun unbindsTheDeviceAsALocalUnbind() {
        val asked = mutableListOf<OptionsWrapper>()
        val bridge = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FusionServiceBridge::class.java)) { _, m, args ->
            asked.add(args[0] as OptionsWrapper)
            Result.success(Unit) // as the ANCS client answers, boxed
        } as FusionServiceBridge
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<ServiceUseCaseHolder> { ServiceUseCaseHolder(bridge) }
        }))
        val params = UnbindAncsParam.newBuilder().setProtocolDeviceId("0a0b0c").build().toByteArray()

        val reply = SealedResult.parseFrom(DiscoveryRequestDispatcherImpl().dispatchSync("unbindAncs", "", params))

        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        val options = asked.single()
        assertEquals(listOf<Any>(2, "0a0b0c", UnbindReason.LOCAL_UNBIND), listOf(options.kind, options.deviceId, options.payload))
    }
}
