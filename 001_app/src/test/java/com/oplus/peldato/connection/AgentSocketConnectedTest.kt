package com.oplus.peldato.connection

import app.accessory.AccessoryInfo
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.peer.ForwardingPeerService
import app.peer.PeerAgentInternal
import app.peer.ServiceType
import com.oplus.pantaconnect.agents.InternalAgentClient
import connection.AgentClient
import connection.ConnectionAgent
import connection.ConnectionOptions2
import connection.ConnectionRequest
import connection.toExternal
import connection.toKey
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pair.persistence.PairedDeviceRepository
import pair2.PairDevice
import socket2.ServiceSocketImpl
import transport.AgentStateListener
import transport.ConnectionListener
import transport.TransportDelegate
import transport.TransportProxy
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy

/**
 * An agent-level socket the transport reports for an accepting agent becomes the agent's link to the paired
 * device, and the agent's waiting accept returns it.
 */
@RunWith(RobolectricTestRunner::class)
class AgentSocketConnectedTest {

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
    fun anIncomingAgentSocketIsTheAcceptedLink() {
        val peer = PairDevice(deviceId = byteArrayOf(1, 2, 3), name = "Tab")
        val repository = object : PairedDeviceRepository {
            override suspend fun getPairedDevice(deviceId: String) = peer.takeIf { deviceId.equals("010203", true) }
            override suspend fun savePairDevice(device: PairDevice) = Unit
            override suspend fun removePairedDevice(deviceId: String) = false
            override suspend fun getAllPairedDevices() = listOf(peer)
        }
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { factory<PairedDeviceRepository> { repository } }))
        val accessory = AccessoryInfo("AA:BB:CC:DD:EE:03", 0, 0).apply { protocolDeviceId = peer.deviceId; port = 2 }
        val socket = ServiceSocketImpl(7L, 1, PeerAgentInternal(ServiceType.STATIC, 2, "peer", "hash", accessory, "1"),
            ForwardingPeerService(null), 11L, 12L)
        var sockets: Pair<String, ConnectionListener>? = null
        val unused = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TransportDelegate::class.java)) { _, _, _ -> null }
        // The transport: an accept request is answered by an incoming agent socket for the agent.
        lazyFields.single { it.name == "_value" }.set(transportLazy, TransportProxy(object : TransportDelegate by (unused as TransportDelegate) {
            override fun addListener(request: ConnectionRequest) {
                sockets?.let { (key, listener) -> runBlocking { listener.send(key, socket) } }
            }
            override suspend fun registerAgent(agentClient: AgentClient, connectionListener: ConnectionListener,
                stateListener: AgentStateListener): Result<Boolean> =
                Result.success(true).also { sockets = agentClient.toKey() to connectionListener }
        }))
        val client = InternalAgentClient.newBuilder().setAgentId("socketAgent").setChannelName("ch").setPkg("com.a").setPid(4322)
            .build().toExternal()
        val coordinator = ConnectionCoordinatorImpl()
        val result = runBlocking {
            coordinator.runConnectionTask(ConnectionAgent(client) { _, _ -> true }, { _, _, _ -> }, null, false)
            withTimeout(10_000) { coordinator.queryDevice(ConnectionOptions2(client, protocolDeviceId = "010203")) }
        }

        assertSame(socket, result.getOrThrow()!!.connection)
        assertSame(socket, coordinator.getAgent(client)!!.getAllConnections().single().response!!.connection)
        assertEquals("Tab", coordinator.getAgent(client)!!.getAllConnections().single().getDeviceInfo()!!.name)
    }
}
