package discovery2

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.fusion.FusionSession
import app.listener2.ServiceResolvedListener
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.fusionservice.FusionDiscoveryParams
import com.oplus.pantaconnect.fusionservice.ServiceInfoParams
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import discovery.usecase.ServiceDiscovery2
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The Discovery service's "queryRemoteServiceInfo" stream, as its dispatcher runs it: the fusion session is asked
 * for the remote info of the client's own service (its channel name), and each info it resolves goes down the
 * client's stream as service info params.
 */
@RunWith(RobolectricTestRunner::class)
class QueryRemoteServiceInfoProcessorTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun resolvedInfoGoesDownTheClientsStream() {
        val queried = LinkedBlockingQueue<Pair<String, ServiceResolvedListener>>()
        val fusion = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FusionSession::class.java)) { _, m, args ->
            if (m.name == "queryRemoteServiceInfo") queried.add(args[0] as String to args[1] as ServiceResolvedListener)
            Unit
        } as FusionSession
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<ServiceDiscovery2> { ServiceDiscovery2(fusion) } }))
        val client = InternalAgentClient.newBuilder().setAgentId("agent").setChannelName("com.a.share").setPkg("com.a").setPid(1234).build()
        val stream = LinkedBlockingQueue<Pair<String, ByteArray>>()

        DiscoveryRequestDispatcherImpl().dispatchAsync("queryRemoteServiceInfo", "",
            FusionDiscoveryParams.newBuilder().setClient(client).build().toByteArray()) { method, data -> stream.add(method to data); true }

        val (serviceId, listener) = queried.poll(5, TimeUnit.SECONDS)!!
        assertEquals("com.a.share", serviceId)
        listener.onServiceResolved("com.a.share", ServiceInfo("remote-id", byteArrayOf(4, 2)))
        val (method, data) = stream.poll(5, TimeUnit.SECONDS)!!
        assertEquals("queryRemoteServiceInfo", method)
        val info = ServiceInfoParams.parseFrom(data)
        assertEquals("remote-id", info.serviceId)
        assertArrayEquals(byteArrayOf(4, 2), info.serviceData.toByteArray())
    }
}
