package com.oplus.peldato.connection

import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.oplus.pantaconnect.agents.InternalAgentClient
import connection.AgentClient
import connection.AgentConnectResult
import connection.ConnectionAgent
import connection.ConnectionOptions2
import connection.ConnectionRequest
import connection.toExternal
import datatrans.transport.TransportException
import device2.DeviceInfo2
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pair.persistence.PairedDeviceRepository
import pair2.DeviceRole
import pair2.PairDevice
import transport.AgentStateListener
import transport.ConnectionListener
import transport.TransportDelegate
import transport.TransportProxy
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy

/**
 * An accepting agent's query hands the transport an accept request and returns the incoming link the transport
 * reports for the agent (the transport refuses to open as a provider).
 */
@RunWith(RobolectricTestRunner::class)
class AcceptIncomingConnectionTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val transportLazy = AgentManagerUtils.agentManagerLazy
    private val lazyFields = transportLazy.javaClass.declaredFields.filter { !Modifier.isStatic(it.modifiers) }
        .onEach { it.isAccessible = true }
    private val savedLazy = lazyFields.map { it.get(transportLazy) }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
        lazyFields.forEachIndexed { i, field -> field.set(transportLazy, savedLazy[i]) }
    }

    @Test
    fun anAcceptWaitsForTheIncomingConnection() {
        val peer = PairDevice(deviceId = byteArrayOf(1, 2, 3), name = "Tab")
        val accessory = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DeviceInfo2::class.java)) { _, m, _ ->
            when (m.name) {
                "getProtocolDeviceId" -> peer.deviceId
                "getAddress", "toString" -> "AA:BB:CC:DD:EE:02"
                else -> mapOf(Integer.TYPE to 0, java.lang.Boolean.TYPE to false, java.lang.Byte.TYPE to 0.toByte(),
                    java.lang.Long.TYPE to 0L)[m.returnType]
            }
        } as DeviceInfo2
        val repository = object : PairedDeviceRepository {
            override suspend fun getPairedDevice(deviceId: String) = peer.takeIf { deviceId.equals("010203", true) }
            override suspend fun savePairDevice(device: PairDevice) = Unit
            override suspend fun removePairedDevice(deviceId: String) = false
            override suspend fun getAllPairedDevices() = listOf(peer)
        }
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { factory<PairedDeviceRepository> { repository } }))
        val accepts = ArrayList<ConnectionRequest>()
        var agentEvents: AgentStateListener? = null
        val unused = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TransportDelegate::class.java)) { _, _, _ -> null }
        // The transport: a provider's open is refused, and an accepted channel is reported to the agent's listener.
        lazyFields.single { it.name == "_value" }.set(transportLazy, TransportProxy(object : TransportDelegate by (unused as TransportDelegate) {
            override suspend fun openConnection(request: ConnectionRequest): Result<AgentConnectResult> =
                if (request.role == DeviceRole.SEEKER) Result.failure(TransportException(-1, "no peer"))
                else Result.failure(TransportException(201, "TransportProxy openConnection, role not appropriate"))
            override fun addListener(request: ConnectionRequest) {
                accepts.add(request)
                agentEvents?.onAgentAdded(accessory)
            }
            override suspend fun registerAgent(agentClient: AgentClient, connectionListener: ConnectionListener,
                stateListener: AgentStateListener): Result<Boolean> = Result.success(true).also { agentEvents = stateListener }
        }))
        val client = InternalAgentClient.newBuilder().setAgentId("acceptAgent").setChannelName("ch").setPkg("com.a").setPid(4321)
            .build().toExternal()
        val coordinator = ConnectionCoordinatorImpl()
        val result = runBlocking {
            coordinator.runConnectionTask(ConnectionAgent(client) { _, _ -> true }, { _, _, _ -> }, null, false)
            withTimeout(10_000) { coordinator.queryDevice(ConnectionOptions2(client, protocolDeviceId = "010203")) }
        }

        assertEquals(DeviceRole.PROVIDER, accepts.single().role)
        assertEquals("Tab", result.getOrThrow()!!.connectionInfo!!.name)
        assertEquals(1, coordinator.getAgent(client)!!.getAllConnections().size)
    }
}
