package discovery2

import app.codec.CommonUtils
import app.connection4.DeviceConnectionAgent
import app.connection4.DisplayDeviceManager
import app.di2.ModuleRegistry
import app.di3.ServiceContainer
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import connection.AgentClient
import connection.AgentClientUtils
import connection.ConfirmRequest
import connection.PairAction
import kotlinx.coroutines.CompletableDeferred
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pair2.PairRequestState
import java.lang.reflect.Proxy

/**
 * The Discovery service's "confirmGlobalDeviceConnection" request: the accepted client's answer goes to the
 * global advertising that waits under its "-adv" key (REJECT as REJECT; ACCEPT and the PIN/customised checks as
 * ACCEPT), and the reply is SUCCESS; with no accepted client the reply is an ERROR and nothing is answered.
 */
@RunWith(RobolectricTestRunner::class)
class ConfirmGlobalDeviceConnectionProcessorTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val server = DiscoveryServerHolder.server

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
        server.pendingDeferreds.clear()
        // The server keeps the manager it resolved; give it back its unresolved lookup.
        DiscoveryRequestServerImpl::class.java.getDeclaredField("agentManagerLazy").apply { isAccessible = true }
            .set(server, lazy(CoordinatorResolver.instance))
    }

    @Test
    fun answersTheWaitingAdvertisingOfTheAcceptedClient() {
        var accepted: AgentClient? = null
        val agent = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DeviceConnectionAgent::class.java)) { _, m, _ ->
            if (m.name == "getConnectionInfo") accepted else Unit
        } as DeviceConnectionAgent
        ServiceContainer.registry.loadComponents(listOf(ModuleRegistry.SERVICE_REGISTRY_MODULE, CommonUtils.buildConfig {
            single<DisplayDeviceManager> { DisplayDeviceManager(agent) }
        }))
        DiscoveryRequestServerImpl::class.java.getDeclaredField("agentManagerLazy").apply { isAccessible = true }
            .set(server, lazy(CoordinatorResolver.instance))
        val dispatcher = DiscoveryRequestDispatcherImpl()
        fun confirm(action: PairAction): ResultCode = SealedResult.parseFrom(dispatcher.dispatchSync("confirmGlobalDeviceConnection", "",
            ConfirmRequest.newBuilder().setConfirmType(ConfirmRequest.ConfirmType.CONFIRM_FOR_ADVERTISE).setPairAction(action)
                .build().toByteArray())).resultCode
        val client = AgentClientUtils.fromInternal(
            InternalAgentClient.newBuilder().setAgentId("agent").setChannelName("ch").setPkg("com.a").setPid(1234).build())
        val key = AgentClientUtils.toKey(client) + "-adv"

        val unanswered = CompletableDeferred<PairRequestState>()
        server.pendingDeferreds[key] = unanswered
        assertEquals(ResultCode.ERROR, confirm(PairAction.ACCEPT))
        assertEquals(false, unanswered.isCompleted)

        accepted = client
        for ((action, answer) in listOf(PairAction.REJECT to PairRequestState.REJECT, PairAction.ACCEPT to PairRequestState.ACCEPT,
                PairAction.PIN_AUTH to PairRequestState.ACCEPT, PairAction.CUSTOMIZE_AUTH to PairRequestState.ACCEPT)) {
            val waiting = CompletableDeferred<PairRequestState>()
            server.pendingDeferreds[key] = waiting
            assertEquals(ResultCode.SUCCESS, confirm(action))
            assertEquals(answer, waiting.getCompleted())
        }
    }
}
