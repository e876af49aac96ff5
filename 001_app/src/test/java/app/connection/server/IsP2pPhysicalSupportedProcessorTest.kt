package app.connection.server

import android.os.Environment
import android.os.UserHandle
import android.os.storage.StorageManager
import app.codec.CommonUtils
import app.connection4.DeviceConnectionState
import app.contract.DeviceType2
import app.di3.ServiceContainer
import app.dispatch.StreamRequestHandler
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.Role
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.connectionservice.DisplayDevice
import com.oplus.peldato.datatrans.dbr.DataBusRouter
import com.oplus.peldato.datatrans.dbr.DataBusRouterWrapper
import config.api.AppConfig2
import connection.AgentClientUtils
import connection.AgentConnectResult
import connection.AgentLink
import connection.ConnectionRequestDispatcherImpl
import connection.connector.ConnectorType
import connection.disc.ConnectedDeviceDisc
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
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import org.robolectric.shadows.StorageVolumeBuilder
import pair2.PairDevice
import peldato.config.SystemSettingsReader
import proto.ConnectServiceMessages.P2pPhysicalResult
import java.io.File
import java.lang.reflect.Proxy

/**
 * The connection service's isP2pPhysicalSupported request: each missing step (no id, no insecure SPP
 * link, a peer data bus below version 5, a peer not connected, a phone-to-phone pair, not the admin
 * user) answers its own code; a connected pad with the admin user is supported.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class IsP2pPhysicalSupportedProcessorTest {

    private val definitions = ServiceContainer.registry.container.definitions
    private val keys = listOf(DataBusRouterWrapper::class.java.name, SystemSettingsReader::class.java.name)
    private val saved = HashMap<String, BaseDefinition<*>?>()
    private val internal = InternalAgentClient.newBuilder().setAgentId("agent-p2p-physical").setChannelName("cast")
        .setAppName("Cast").setPkg("com.example.cast").setPid(4747).setRole(Role.Seeker).build()
    private val coordinator get() = ServiceContainer.scope.registry.resolve(ConnectionCoordinatorProxy::class.java) as ConnectionCoordinatorProxy
    private val dispatcher by lazy { ConnectionRequestDispatcherImpl() }
    private val disc get() = ConnectedDeviceDisc.getInstance()
    private var routes = 0
    private var admin = true

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        keys.forEach { saved[it] = definitions[it] }
        // The device's primary storage, which the local device info of the connected-device store reads.
        val storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager::class.java)
        Shadows.shadowOf(storage).addStorageVolume(StorageVolumeBuilder("primary", File("/sdcard"), "Internal",
            UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsPrimary(true).build())
    }

    @After
    fun restore() {
        keys.forEach { key -> saved[key]?.let { definitions[key] = it } ?: definitions.remove(key) }
        coordinator.unregisterAgent(AgentClientUtils.fromInternal(internal))
        listOf("0A0B0C0D0E21", "0A0B0C0D0E22").forEach { dvd ->
            disc.findDevice(dvd)?.let { disc.updateDevice(it, DeviceConnectionState.DISCONNECTED, emptyList()) }
        }
    }

    private fun ask(dvd: String): P2pPhysicalResult =
        P2pPhysicalResult.parseFrom(SealedResult.parseFrom(dispatcher.dispatchSync("isP2pPhysicalSupported", dvd, ByteArray(0))).data)

    private fun link(id: Byte) = AgentLink(ConnectorType.SPP_INSECURE).apply {
        response = AgentConnectResult(connectionInfo = PairDevice(deviceId = byteArrayOf(10, 11, 12, 13, 14, id),
            bluetoothMacAddress = "AA:BB:CC:DD:EE:$id", model = "model", connectorType = ConnectorType.SPP_INSECURE, deviceIp = ""))
    }

    @Test
    fun eachMissingStepHasItsCodeAndAConnectedPadIsSupported() {
        val router = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DataBusRouter::class.java)) { _, m, _ ->
            if (m.name == "countRoutes") routes else null
        } as DataBusRouter
        val config = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppConfig2::class.java)) { _, m, _ ->
            when {
                m.name == "isSyncEnabled" -> admin
                m.returnType == Boolean::class.javaPrimitiveType -> false
                m.returnType == Int::class.javaPrimitiveType -> 0
                else -> null
            }
        } as AppConfig2
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<DataBusRouterWrapper> { DataBusRouterWrapper(router) }
            single<SystemSettingsReader> { SystemSettingsReader(config) }
        }))
        assertEquals(0, ask("").code)
        assertEquals(-102, ask("0A0B0C0D0E21").code)

        val register = dispatcher.handlers.single { it.method == "registerAgents" } as StreamRequestHandler
        runBlocking(Dispatchers.IO) { register.handleStreamRequest("client", internal.toByteArray()) { _, _ -> true } }
        val agent = coordinator.getAgent(AgentClientUtils.fromInternal(internal))!!
        agent.addConnection(link(0x21))
        agent.addConnection(link(0x22))
        routes = 4
        assertEquals(-103, ask("0A0B0C0D0E21").code)
        routes = 5
        assertEquals(-102, ask("0A0B0C0D0E21").code)

        disc.updateDevice(DisplayDevice("t-21", "0A0B0C0D0E21", DeviceType2.PHONE, "Phone", DeviceConnectionState.CONNECTED), DeviceConnectionState.CONNECTED, null)
        disc.updateDevice(DisplayDevice("t-22", "0A0B0C0D0E22", DeviceType2.PAD, "Pad", DeviceConnectionState.CONNECTED), DeviceConnectionState.CONNECTED, null)
        assertEquals(-104, ask("0A0B0C0D0E21").code)
        admin = false
        assertEquals(-101, ask("0A0B0C0D0E22").code)
        admin = true
        val supported = ask("0A0B0C0D0E22")
        assertEquals(1 to true, supported.code to supported.state)
    }
}
