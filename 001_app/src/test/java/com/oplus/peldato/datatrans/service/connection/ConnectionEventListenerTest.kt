package com.oplus.peldato.datatrans.service.connection

import accessory.register.AccessoryManager
import app.accessory.AccessoryInfo
import app.databus.LongPair
import app.devicename.ConnectionManager
import app.framework.FrameworkServiceDescription
import app.peer.ChannelDescription
import app.peer.PeerAgentInternal
import app.peer.ServiceType
import callbacks3.DataEventListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import transport2.TransportSender

@RunWith(RobolectricTestRunner::class)
class ConnectionEventListenerTest {

    private val accessory = AccessoryInfo("00:11:22:33:44:55", 0x02, 0).apply { id = 0x7E57_0C0EL }
    private val peer = PeerAgentInternal(ServiceType.DYNAMIC, 12, "peer", "hash", accessory, "1")
    private val responses = ArrayList<Pair<Int, Long>>()
    private val client = object : DataEventListener {
        override fun onDataReceived(clientId: Long, channelId: Long, receivedLong: Long, dst: ByteArray, dstOffset: Int,
                                    count: Int, transportStatus: Int, flowCtrlInfo: LongPair) {}
        override fun onLongArrayReceived(clientId: Long, status: Int, transportStatus: Long, connectId: Long, prioritys: LongArray) {
            responses.add(status to connectId)
        }
        override fun onStatusChanged(statusCode: Int, clientId: Long, connectionId: Long) {}
        override fun onMessageEvent(clientId: Long, peerAgent: PeerAgentInternal) {}
    }
    private val connection = FrameworkConnection("com.example.client", ServiceType.DYNAMIC, 41L, false, null)
    /** The client's service, which the peer asks to connect to. */
    private val service = FrameworkServiceDescription(appName = "com.example.client", channels = listOf(ChannelDescription(104, 1, 4, 1)),
        connectivityFlags = 255, agentId = 0xFE01, profileId = "files", role = 1, connectMode = ServiceType.DYNAMIC)

    /** The client accepts the peer's request: the service connection it keeps. */
    private fun accept(): Long {
        AccessoryManager.getInstance().serviceRepo.descriptionCache.services[service.agentId] = service
        connection.serviceComponents.add(service.agentId)
        return ServiceSupport().acceptService(connection, service.agentId, peer, peer.agentId, client).getString("connectionId")!!.toLong()
    }
    private var connectionId = -1L

    @After
    fun tearDown() {
        ConnectionManager.connectionRecords.remove(connectionId)
        ConnectionManager.connectionListeners.remove(connectionId)
        AccessoryManager.getInstance().serviceRepo.descriptionCache.services.remove(service.agentId)
        val sessions = TransportSender::class.java.getDeclaredField("sessions").apply { isAccessible = true }
        (sessions.get(TransportSender.getInstance()) as MutableMap<*, *>).remove(accessory.id)
    }

    @Test
    fun aResetAccessoryDropsTheClientsServiceConnection() {
        connectionId = accept()
        assertTrue(connection.sessionMap.containsKey(connectionId))

        ConnectionManager.resetAgent(accessory.id)

        assertNull(ConnectionManager.findRecord(connectionId))
        assertFalse(connection.sessionMap.containsKey(connectionId))
    }

    @Test
    fun aRefusedRequestTellsTheClientAndDropsTheConnection() {
        connectionId = accept()
        val record = ConnectionManager.findRecord(connectionId)!!
        record.connectionCallback = ConnectCallback(ConnectCallback.Client(client))

        ConnectionManager.connectionListeners[connectionId]!!
            .onFailure(accessory.id, 0x1222, record.remoteAgentId.toString(), record.localAgentId.toString())

        assertEquals(listOf(10021), responses.map { it.first })
        assertNull(ConnectionManager.findRecord(connectionId))
        assertFalse(connection.sessionMap.containsKey(connectionId))
    }
}
