package app.connection.server

import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.dispatch.StreamRequestHandler
import app.peer.ConnectionSession
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.Role
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import connection.AgentClientUtils
import connection.AgentConnectResult
import connection.AgentLink
import connection.ConnectionRequestDispatcherImpl
import connection.connector.ConnectorType
import device2.DeviceInfo2
import di.definition.BaseDefinition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.StorageVolumeBuilder
import pair2.PairDevice
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The connection service's notifyAgentConnected request: it succeeds only when the agent has an
 * insecure SPP link whose device is a connected insecure accessory; each missing step is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class NotifyAgentConnectedHandlerTest {

    private val definitions = ServiceContainer.registry.container.definitions
    private val key = ConnectionSession::class.java.name
    private var saved: BaseDefinition<*>? = null
    private val internal = InternalAgentClient.newBuilder().setAgentId("agent-notify").setChannelName("kb")
        .setAppName("Keyboard").setPkg("com.example.kb").setPid(4646).setRole(Role.Seeker).build()
    private val coordinator get() = ServiceContainer.scope.registry.resolve(ConnectionCoordinatorProxy::class.java) as ConnectionCoordinatorProxy

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        saved = definitions[key]
        // The device's primary storage, which this device's info reads (the connected-device list asks it for a new link).
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("emulated", Environment.getExternalStorageDirectory(), "Internal shared storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build()
        )
    }

    @After
    fun restore() {
        saved?.let { definitions[key] = it } ?: definitions.remove(key)
        coordinator.unregisterAgent(AgentClientUtils.fromInternal(internal))
    }

    private fun accessory(address: String) =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DeviceInfo2::class.java)) { _, m, _ ->
            when (m.name) { "getAddress" -> address; "getPort" -> 2; "getTransportType" -> 2; "getRole" -> 2; "isConnected" -> false; else -> null }
        } as DeviceInfo2

    @Test
    fun onlyALinkToAConnectedAccessoryIsNotified() {
        val connected = CopyOnWriteArrayList<DeviceInfo2>()
        val session = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConnectionSession::class.java)) { _, m, _ ->
            if (m.name == "getConnectedDevices") connected else null
        } as ConnectionSession
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<ConnectionSession> { session } }))
        val dispatcher = ConnectionRequestDispatcherImpl()
        fun notify() = runBlocking(Dispatchers.IO) {
            SealedResult.parseFrom(dispatcher.dispatchSync("notifyAgentConnected", "client", internal.toByteArray()))
        }

        // Each refusal is a connection error whose message is its code, 2.
        val noLink = notify()
        assertEquals(ResultCode.ERROR to "2", noLink.resultCode to noLink.message)
        val register = dispatcher.handlers.single { it.method == "registerAgents" } as StreamRequestHandler
        runBlocking(Dispatchers.IO) { register.handleStreamRequest("client", internal.toByteArray()) { _, _ -> true } }
        coordinator.getAgent(AgentClientUtils.fromInternal(internal))!!.addConnection(AgentLink(ConnectorType.SPP_INSECURE).apply {
            response = AgentConnectResult(connectionInfo = PairDevice(deviceId = byteArrayOf(7, 7, 7, 7, 7, 7),
                bluetoothMacAddress = "AA:BB:CC:DD:EE:77", connectorType = ConnectorType.SPP_INSECURE))
        })
        connected.add(accessory("AA:BB:CC:DD:EE:78"))
        val noAccessory = notify()
        assertEquals(ResultCode.ERROR to "2", noAccessory.resultCode to noAccessory.message)

        connected.add(accessory("aa:bb:cc:dd:ee:77"))
        assertEquals(ResultCode.SUCCESS, notify().resultCode)
    }
}
