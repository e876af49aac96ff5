package discovery2

import app.codec.CommonUtils
import app.connection4.DeviceConnectionAgent
import app.connection4.DeviceConnectionState
import app.connection4.DisplayDeviceManager
import app.contract.DeviceType2
import app.di2.ModuleRegistry
import app.di3.ServiceContainer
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
 * The Discovery service's "getAvailableDevices" request: of the devices the connection agent knows, only those
 * now seen or connected are sent back, in the agent's order; when the agent fails the reply is an ERROR.
 */
@RunWith(RobolectricTestRunner::class)
class GetAvailableDevicesProcessorTest {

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

    private fun useAgent(devices: () -> List<DisplayDevice>) {
        val agent = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DeviceConnectionAgent::class.java)) { _, m, _ ->
            if (m.name == "getDevices") devices() else throw UnsupportedOperationException(m.name)
        } as DeviceConnectionAgent
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<DisplayDeviceManager> { DisplayDeviceManager(agent) }
        }))
        DiscoveryRequestServerImpl::class.java.getDeclaredField("agentManagerLazy").apply { isAccessible = true }
            .set(server, lazy(CoordinatorResolver.instance))
    }

    @Test
    fun repliesWithTheSeenAndConnectedDevicesOnly() {
        ServiceContainer.registry.loadComponents(listOf(ModuleRegistry.SERVICE_REGISTRY_MODULE))
        fun device(id: String, state: DeviceConnectionState) = DisplayDevice(id, "dvd-$id", DeviceType2.PC, "pc $id", state)
        useAgent {
            listOf(device("a", DeviceConnectionState.LOST), device("b", DeviceConnectionState.CONNECTED),
                device("c", DeviceConnectionState.DISCONNECTED), device("d", DeviceConnectionState.DISCOVERED))
        }
        val dispatcher = DiscoveryRequestDispatcherImpl()

        val reply = SealedResult.parseFrom(dispatcher.dispatchSync("getAvailableDevices", "", ByteArray(0)))
        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        val list = DisplayDeviceItemList.parseFrom(reply.data).displayDeviceItemListList
        assertEquals(listOf("b", "d"), list.map { it.tempId })
        assertEquals("dvd-b", list[0].protocolDeviceId)

        useAgent { throw IllegalStateException("agent down") }
        val failed = SealedResult.parseFrom(dispatcher.dispatchSync("getAvailableDevices", "", ByteArray(0)))
        assertEquals(ResultCode.ERROR, failed.resultCode)
    }
}
