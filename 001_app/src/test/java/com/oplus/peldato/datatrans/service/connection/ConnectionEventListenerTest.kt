package com.oplus.peldato.datatrans.service.connection

import accessory.register.AccessoryManager
import app.accessory.AccessoryInfo
import app.databus.LongPair
import app.devicename.ConnectionManager
import app.framework.FrameworkServiceDescription
import app.peer.ChannelDescription
import app.peer.PeerAgentInternal
import app.peer.ServiceType
import app.stats.DailyStatisticsRecorder
import callbacks3.DataEventListener
import datatrans.transport.AccessoryController
import datatrans.transport.SaveRemoteServiceTask
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import statistics.StatisticsReporter
import statistics.StatisticsTracker
import transport2.TransportSender
import java.lang.reflect.Proxy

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

    /** The tracker the daily statistics report through, kept from the first use; a test may put its own in. */
    private val trackerLazy = DailyStatisticsRecorder::class.java.getDeclaredField("statisticsService")
        .apply { isAccessible = true }.get(DailyStatisticsRecorder)
    private val trackerValue = trackerLazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }
    private val savedTracker = trackerValue.get(trackerLazy)

    @After
    fun tearDown() {
        trackerValue.set(trackerLazy, savedTracker)
        AccessoryController.getInstance().removeAccessory(accessory.id)
        AccessoryManager.getInstance().serviceRepo.descriptionCache.remoteDeviceIds.remove(accessory.id)
        ConnectionManager.pendingMap.remove(connectionId)?.let { ConnectionManager.handler.removeCallbacks(it) }
        shadowOf(ConnectionManager.handler.looper).unPause()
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

    @Test
    fun anAnsweredRequestReportsTheAgentConnectEvent() {
        val events = ArrayList<String>()
        trackerValue.set(trackerLazy, StatisticsTracker(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(StatisticsReporter::class.java)) { _, m, args ->
            if (m.name == "onCommon") events.add(args[0] as String)
            false
        } as StatisticsReporter))
        AccessoryController.getInstance().addAccessory(accessory)
        // The peer's service as its sync stores it (ConnectionManager.handleSync).
        val remote = FrameworkServiceDescription(appName = "com.example.peer", channels = listOf(ChannelDescription(104, 1, 4, 1)),
            connectivityFlags = 255, agentId = peer.agentId, profileId = "files", role = 2, connectMode = ServiceType.DYNAMIC)
        // Room refuses the main thread, so the store and the request run on their own, as on a binder thread.
        Thread { SaveRemoteServiceTask(arrayListOf(remote), AccessoryManager.getInstance().serviceRepo, accessory, 1).run() }.apply { start() }.join()
        AccessoryManager.getInstance().serviceRepo.descriptionCache.remoteDeviceIds[accessory.id] = remote.timestamp.toInt()
        AccessoryManager.getInstance().serviceRepo.descriptionCache.services[service.agentId] = service
        connection.serviceComponents.add(service.agentId)
        connection.profileIds[service.agentId] = service.profileId

        // The request stays unsent, so only the peer's answer below ends it.
        shadowOf(ConnectionManager.handler.looper).pause()
        var asked = -1
        Thread { asked = ServiceSupport().createService(connection, 0, peer, client) }.apply { start() }.join()
        assertEquals(0, asked)
        connectionId = ConnectionManager.connectionRecords.entries.first { it.value.accessoryId == accessory.id }.key
        ConnectionManager.connectionListeners[connectionId]!!
            .onReport(service.agentId.toString(), mutableMapOf(104L to Endpoint()), peer.agentId.toString(), accessory.id)

        assertEquals(listOf("agent_connect_event"), events)
    }
}
