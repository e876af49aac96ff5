package discovery2

import app.codec.CommonUtils
import app.connection4.DeviceConnectionAgent
import app.connection4.DisplayDeviceManager
import app.di3.ServiceContainer
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import connection.AgentClient
import connection.ConfirmRequest.ConfirmType
import connection.ConnectionStatus
import kotlinx.coroutines.Job
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/**
 * The Discovery service's "stopGlobalDeviceAdvertising" request: "true" stops the QR-code advertising and
 * cancels only the accepted client's QR accept job for that pid; anything else stops the device advertising
 * and its advertise accept job.
 */
@RunWith(RobolectricTestRunner::class)
class StopGlobalAdvertisingHandlerTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val server = DiscoveryServerHolder.server

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
        server.discoveryJobs.clear()
        // The server keeps the manager it resolved; give it back its unresolved lookup.
        DiscoveryRequestServerImpl::class.java.getDeclaredField("agentManagerLazy").apply { isAccessible = true }
            .set(server, lazy(CoordinatorResolver.instance))
    }

    @Test
    fun stopsTheAskedAdvertisingAndItsAcceptJob() {
        val accepted = AgentClient(agentId = "agent", channelName = "ch", appName = "app", pkg = "com.a", pid = 1234,
            role = ConnectionStatus.ACCEPTED)
        val calls = mutableListOf<String>()
        val agent = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DeviceConnectionAgent::class.java)) { _, m, _ ->
            calls.add(m.name.substringBefore('-'))
            if (m.name == "getConnectionInfo") accepted else Unit
        } as DeviceConnectionAgent
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<DisplayDeviceManager> { DisplayDeviceManager(agent) }
        }))
        server.discoveryJobs.clear()
        val qrJob = Job()
        val advertiseJob = Job()
        server.discoveryJobs[DiscoveryRequestServerImpl.buildConfirmKey(accepted, ConfirmType.CONFIRM_FOR_QR_CODE, "1234")] = qrJob
        server.discoveryJobs[DiscoveryRequestServerImpl.buildConfirmKey(accepted, ConfirmType.CONFIRM_FOR_ADVERTISE, "1234")] = advertiseJob
        val dispatcher = DiscoveryRequestDispatcherImpl()

        val qrReply = SealedResult.parseFrom(dispatcher.dispatchSync("stopGlobalDeviceAdvertising", "true", "1234".toByteArray()))
        assertEquals(ResultCode.SUCCESS, qrReply.resultCode)
        assertEquals(listOf("getConnectionInfo", "stopQrCodeAdvertise"), calls)
        assertTrue(qrJob.isCancelled)
        assertFalse(advertiseJob.isCancelled)

        val reply = SealedResult.parseFrom(dispatcher.dispatchSync("stopGlobalDeviceAdvertising", "false", "1234".toByteArray()))
        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        assertEquals("stopGlobalDeviceAdvertise", calls.last())
        assertTrue(advertiseJob.isCancelled)
        assertTrue(server.discoveryJobs.isEmpty())
    }
}
