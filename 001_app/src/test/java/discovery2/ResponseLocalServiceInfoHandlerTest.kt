package discovery2

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.fusion.FusionSession
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.fusionservice.FusionDiscoveryParams
import com.oplus.pantaconnect.fusionservice.FusionPublishParams
import com.oplus.pantaconnect.fusionservice.ServiceInfoParams
import com.oplus.pantaconnect.fusionservice.ServiceListenerEvent
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceListener
import discovery.usecase.ServiceDiscovery2
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The Discovery service's "responseLocalServiceInfo" request answers a service listener's query: when the fusion
 * session asks a registered listener for the local service info, the client is asked on its listener stream, and
 * the service info it then sends back, even at once, is what the listener returns (not an earlier query's answer);
 * an answer that nobody awaits is still SUCCESS.
 */
@RunWith(RobolectricTestRunner::class)
class ResponseLocalServiceInfoHandlerTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val server = DiscoveryServerHolder.server
    private val savedDeferred = server.serviceInfoDeferred

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
        server.serviceInfoDeferred = savedDeferred
    }

    @Test
    fun theClientsAnswerIsTheListenersLocalServiceInfo() {
        val listeners = mutableListOf<ServiceListener>()
        val fusion = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FusionSession::class.java)) { _, m, args ->
            if (m.name.startsWith("registerListener")) listeners.add(args[3] as ServiceListener)
            Unit
        } as FusionSession
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<ServiceDiscovery2> { ServiceDiscovery2(fusion) } }))
        val client = InternalAgentClient.newBuilder().setAgentId("agent").setChannelName("com.a.share").setPkg("com.a").setPid(1234).build()
        val dispatcher = DiscoveryRequestDispatcherImpl()
        val answer = FusionPublishParams.newBuilder().setClient(client).setServiceInfo(
            ServiceInfoParams.newBuilder().setServiceId("com.a.share").setServiceData(ByteString.copyFrom(byteArrayOf(4, 2)))).build()
        val asked = mutableListOf<String>()
        runBlocking {
            RegisterServiceListenerProcessor().handleStreamRequest("", FusionDiscoveryParams.newBuilder().setClient(client)
                .setDiscoveryStrategy(StrategyType.BLE).build().toByteArray()) { _, data -> asked.add(ServiceListenerEvent.parseFrom(data).type) }
        }
        // An earlier query's answer is not handed out again: the listener waits on a fresh one.
        val earlier = CompletableDeferred(ServiceInfo("old", ByteArray(0)))
        server.serviceInfoDeferred = earlier
        val executor = Executors.newSingleThreadExecutor()
        val query = executor.submit<ServiceInfo?> { listeners.single().queryLocalServiceInfo() }
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
        while (server.serviceInfoDeferred === earlier && System.nanoTime() < deadline) Thread.yield()

        val reply = SealedResult.parseFrom(dispatcher.dispatchSync("responseLocalServiceInfo", "", answer.toByteArray()))

        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        val info = query.get(10, TimeUnit.SECONDS)!!
        executor.shutdown()
        assertEquals(listOf("queryLocalServiceInfo"), asked)
        assertEquals("com.a.share", info.serviceId)
        assertArrayEquals(byteArrayOf(4, 2), info.serviceData)
        // A second answer finds nobody waiting and is still acknowledged.
        assertEquals(ResultCode.SUCCESS, SealedResult.parseFrom(dispatcher.dispatchSync("responseLocalServiceInfo", "", answer.toByteArray())).resultCode)
    }

    @Test
    fun anAnswerSentWhileTheQueryIsSentIsTheListenersLocalServiceInfo() {
        val client = InternalAgentClient.newBuilder().setAgentId("agent").setPkg("com.a").setPid(1234).build()
        val answer = FusionPublishParams.newBuilder().setClient(client)
            .setServiceInfo(ServiceInfoParams.newBuilder().setServiceId("com.a.share")).build().toByteArray()
        server.serviceInfoDeferred = CompletableDeferred(ServiceInfo("old", ByteArray(0)))
        val listener = DiscoveryServiceListener(FusionDiscoveryParams.newBuilder().setClient(client).build(),
            { _, _ -> runBlocking { ResponseLocalServiceInfoHandler().handleRequest("", answer) }; true }, server)

        assertEquals("com.a.share", listener.queryLocalServiceInfo()?.serviceId)
    }
}
