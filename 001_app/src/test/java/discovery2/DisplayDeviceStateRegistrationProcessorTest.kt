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
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/**
 * The Discovery service's display-device listeners: the first client to register hooks one listener onto the
 * connection agent and later clients only join; a change for a uid reaches only that client's stream, a change
 * for no uid reaches all; unregistering removes a client, and an unknown client is an ERROR.
 */
@RunWith(RobolectricTestRunner::class)
class DisplayDeviceStateRegistrationProcessorTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val server = DiscoveryServerHolder.server
    private val savedListeners = HashMap(server.displayDeviceChangedResponseMap)

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
        server.displayDeviceChangedResponseMap.clear()
        server.displayDeviceChangedResponseMap.putAll(savedListeners)
        // The server keeps the manager it resolved; give it back its unresolved lookup.
        DiscoveryRequestServerImpl::class.java.getDeclaredField("agentManagerLazy").apply { isAccessible = true }
            .set(server, lazy(CoordinatorResolver.instance))
    }

    @Test
    fun registeredStreamsGetTheirChangesUntilTheyLeave() {
        val hooked = mutableListOf<DisplayDeviceListener>()
        val agent = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DeviceConnectionAgent::class.java)) { _, m, args ->
            if (m.name == "handleEvent") hooked.add(args[0] as DisplayDeviceListener)
            Unit
        } as DeviceConnectionAgent
        ServiceContainer.registry.loadComponents(listOf(ModuleRegistry.SERVICE_REGISTRY_MODULE, CommonUtils.buildConfig {
            single<DisplayDeviceManager> { DisplayDeviceManager(agent) }
        }))
        DiscoveryRequestServerImpl::class.java.getDeclaredField("agentManagerLazy").apply { isAccessible = true }
            .set(server, lazy(CoordinatorResolver.instance))
        server.displayDeviceChangedResponseMap.clear()
        val streams = mutableListOf<Pair<Int, List<String>>>()
        fun client(pid: Int) = InternalAgentClient.newBuilder().setAgentId("agent").setPkg("com.a").setPid(pid).build().toByteArray()
        fun register(pid: Int) = SealedResult.parseFrom(runBlocking {
            DisplayDeviceStateRegistrationProcessor().handleStreamRequest("", client(pid)) { _, data ->
                streams.add(pid to DisplayDeviceItemList.parseFrom(data).displayDeviceItemListList.map { it.tempId }); true
            }
        }).resultCode

        assertEquals(ResultCode.SUCCESS, register(1234))
        assertEquals(ResultCode.SUCCESS, register(99))
        assertEquals(1, hooked.size)
        val devices = listOf(DisplayDevice("t1", "dvd1", DeviceType2.PC, "pc", DeviceConnectionState.CONNECTED))
        hooked[0].onDevicesChanged(devices, 1234)
        assertEquals(listOf(1234 to listOf("t1")), streams)
        hooked[0].onDevicesChanged(devices, null)
        assertEquals(setOf(1234, 99), streams.drop(1).map { it.first }.toSet())

        val dispatcher = DiscoveryRequestDispatcherImpl()
        fun unregister(pid: Int) = SealedResult.parseFrom(dispatcher.dispatchSync("unregisterDisplayDeviceStateListener", "", client(pid)))
        assertEquals(ResultCode.SUCCESS, unregister(1234).resultCode)
        val unknown = unregister(1234)
        assertEquals(ResultCode.ERROR, unknown.resultCode)
        assertEquals("Not found DisplayDeviceChangedCallback!", unknown.message)
        assertEquals(ResultCode.SUCCESS, unregister(99).resultCode)
        assertEquals(0, server.displayDeviceChangedResponseMap.size)
    }
}
