package app.connection.server

import com.oplus.pantaconnect.connectionservice.lan.SocketQos
import connection.SocketQosEvent
import connection.SocketQosReport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A client that registered a QoS observer hears each LAN socket going up and down. */
@RunWith(RobolectricTestRunner::class)
class SocketQosObserverTest {

    @Test
    fun theClientGetsAReportWhenTheSocketQualityComesAndGoes() {
        val sent = mutableListOf<Pair<String, ByteArray?>>()
        val observer = SocketQosObserver("client-1") { id, bytes -> sent.add(id to bytes); true }
        val qos = SocketQos(12, 3, "192.168.1.9", -40)

        observer.onConnected(qos, "dev-1")
        observer.onDisconnected(qos, "dev-1")

        val up = SocketQosReport.parseFrom(sent[0].second!!)
        val down = SocketQosReport.parseFrom(sent[1].second!!)
        assertEquals(listOf("client-1", "client-1"), sent.map { it.first })
        assertEquals("dev-1", up.deviceId)
        assertEquals(SocketQosEvent.EVENT_SOCKET_QOS_AVAILABLE, up.event)
        assertEquals(12, up.socketQosResult.delay)
        assertEquals(3, up.socketQosResult.packetLossRate)
        assertEquals("192.168.1.9", up.socketQosResult.peerIp)
        assertEquals(SocketQosEvent.EVENT_SOCKET_QOS_UNAVAILABLE, down.event)
    }
}
