package discovery2

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.fusion.FusionSession
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.discovery.advertiser.ServicePublishOptions
import com.oplus.pantaconnect.fusionservice.FusionPublishParams
import com.oplus.pantaconnect.fusionservice.ServiceInfoParams
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import discovery.usecase.ServiceDiscovery2
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/**
 * The Discovery service's "publishService" request: the fusion session publishes the client's service (id and
 * data) with the asked duration, interval, strategy and screen-off and name flags, on the client's behalf; with
 * no fusion session the reply is an ERROR.
 */
@RunWith(RobolectricTestRunner::class)
class PublishServiceProcessorTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun publishesTheClientsServiceWithItsOptions() {
        val published = mutableListOf<Pair<ServiceInfo, ServicePublishOptions>>()
        val fusion = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FusionSession::class.java)) { _, m, args ->
            if (m.name == "publish") published.add(args[1] as ServiceInfo to args[2] as ServicePublishOptions)
            0
        } as FusionSession
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<ServiceDiscovery2> { ServiceDiscovery2(fusion) } }))
        val client = InternalAgentClient.newBuilder().setAgentId("agent").setChannelName("com.a.share").setPkg("com.a").setPid(1234).build()
        val request = FusionPublishParams.newBuilder().setClient(client).setDurationMillis(60_000L).setInterval(250)
            .setDiscoveryStrategy(StrategyType.NSD).setScreenOffDiscoverable(true).setIncludeDeviceName(true).setDistance(3L)
            .setServiceInfo(ServiceInfoParams.newBuilder().setServiceId("com.a.share").setServiceData(ByteString.copyFrom(byteArrayOf(1, 2))))
            .build().toByteArray()
        val dispatcher = DiscoveryRequestDispatcherImpl()

        val reply = SealedResult.parseFrom(dispatcher.dispatchSync("publishService", "", request))
        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        val (info, options) = published.single()
        assertEquals("com.a.share", info.serviceId)
        assertArrayEquals(byteArrayOf(1, 2), info.serviceData)
        assertEquals(60_000L, options.duration)
        assertEquals(250, options.interval)
        assertEquals(3L, options.distance)
        assertTrue(options.screenOffDiscoverable && options.includeDeviceName)
        assertEquals(StrategyType.NSD, options.publishType)
        assertEquals("com.a", options.client.packageName)

        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<ServiceDiscovery2> { ServiceDiscovery2(null) } }))
        assertEquals(ResultCode.ERROR, SealedResult.parseFrom(dispatcher.dispatchSync("publishService", "", request)).resultCode)
    }
}
