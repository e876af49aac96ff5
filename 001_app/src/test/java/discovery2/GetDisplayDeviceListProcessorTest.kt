package discovery2

import app.codec.CommonUtils
import app.connection4.DeviceConnectionAgent
import app.connection4.DeviceConnectionState
import app.connection4.DisplayDeviceManager
import app.contract.DeviceType2
import app.di2.ModuleRegistry
import app.di3.ServiceContainer
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.connectionservice.DisplayDevice
import device.DisplayDeviceItemList
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/**
 * The Discovery service's "getDisplayDeviceList" request: the devices the connection service displays come back
 * in the reply's data as a display device list; when the service cannot list them the reply is an ERROR.
 */
@RunWith(RobolectricTestRunner::class)
class GetDisplayDeviceListProcessorTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val server = DiscoveryServerHolder.server

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
        // The server keeps the manager it resolved; give it back its unresolved lookup.
        DiscoveryRequestServerImpl::class.java.getDeclaredField("agentManagerLazy").apply { isAccessible = true }
            .set(server, lazy(CoordinatorResolver.instance))
    }

    @Test
    fun repliesWithTheDisplayedDevices() {
        var devices: List<DisplayDevice>? = listOf(
            DisplayDevice("t1", "dvd1", DeviceType2.PC, "my pc", DeviceConnectionState.CONNECTED),
            DisplayDevice("t2", "dvd2", DeviceType2.TV, "tv", DeviceConnectionState.DISCOVERED))
        val agent = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DeviceConnectionAgent::class.java)) { _, m, _ ->
            if (m.name == "getDevices") devices ?: throw IllegalStateException("store gone") else Unit
        } as DeviceConnectionAgent
        ServiceContainer.registry.loadComponents(listOf(ModuleRegistry.SERVICE_REGISTRY_MODULE, CommonUtils.buildConfig {
            single<DisplayDeviceManager> { DisplayDeviceManager(agent) }
        }))
        DiscoveryRequestServerImpl::class.java.getDeclaredField("agentManagerLazy").apply { isAccessible = true }
            .set(server, lazy(CoordinatorResolver.instance))
        val request = InternalAgentClient.newBuilder().setAgentId("agent").setPkg("com.a").setPid(1234).build().toByteArray()
        val dispatcher = DiscoveryRequestDispatcherImpl()

        val reply = SealedResult.parseFrom(dispatcher.dispatchSync("getDisplayDeviceList", "", request))
        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        val listed = DisplayDeviceItemList.parseFrom(reply.data).displayDeviceItemListList
        assertEquals(listOf("t1", "t2"), listed.map { it.tempId })
        assertEquals(listOf("my pc", "tv"), listed.map { it.displayName })

        devices = null
        assertEquals(ResultCode.ERROR, SealedResult.parseFrom(dispatcher.dispatchSync("getDisplayDeviceList", "", request)).resultCode)
    }
}
