package scp

import accessory.AccessoryInfo
import accessory.AccessoryRole
import accessory.AccessoryStatus
import connection.raw.ProcessConnectionListener
import connection.raw.RawConnection
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * SCP packets from an accessory as ScpManager hands them on: to the connection of the app
 * process that registered the packet's agent address, made on the first packet and reused after.
 */
@RunWith(RobolectricTestRunner::class)
class ScpManagerTest {

    private val agent = byteArrayOf(5, 6, 7, 8)
    private val accessory = AccessoryInfo(41L, "aa:bb:cc:dd:ee:ff", 1, AccessoryStatus.BT_INSECURE_ORIGIN, AccessoryRole.CLIENT)
    private val connected = mutableListOf<RawConnection>()
    private val listener = object : ProcessConnectionListener {
        override fun getPid() = 4242
        override fun onConnected(channel: RawConnection) { connected.add(channel) }
    }

    @After
    fun restore() {
        ScpManager.processors.entries.removeIf { it.value === listener }
        ScpManager.connectionsByAccId.remove(accessory.accessoryId)
    }

    /** A version 1 system-service packet from the peer, addressed to [to]. */
    private fun packet(to: ByteArray) = ProtocolPacketParser.parseProtocolPacket(
        BasicServiceHeader(1, 1, 3, null, to, 0, 0, 2).encode() + byteArrayOf(0x44, 0x55))

    @Test
    fun theRegisteredProcessGetsOneServerConnectionForItsAgentAddress() {
        ScpManager.sendWithAck(agent, listener)
        ScpManager.dispatchProtocolPacket(accessory, packet(agent))
        ScpManager.dispatchProtocolPacket(accessory, packet(agent))

        assertEquals(2, connected.size)
        assertSame(connected[0], connected[1])
        val connection = connected[0]
        assertArrayEquals(agent, connection.agentAddress)
        assertTrue(connection.isOpen())
        assertSame(connection, ScpManager.findConnection(connection.connectionId, agent))
    }

    @Test
    fun aServerAnsweringAVersion1PeerFlagsItsPacketsAsTheExtendedHeaderDoes() = runBlocking {
        val sent = LinkedBlockingQueue<ByteArray>()
        val flow = MutableSharedFlow<ScpPacket>()
        val negotiated = CompletableDeferred<Unit>()
        val connection = SystemScpConnection(agent, flow, { sent.add(it) }, {}, accessory.address, true, 1, 1L)
        connection.setMessageHandler { negotiated.complete(Unit) }
        flow.subscriptionCount.first { it > 0 }
        flow.emit(packet(agent))
        negotiated.await()

        connection.sendWithFlag(byteArrayOf(0x44), false)
        connection.sendWithFlag(byteArrayOf(), true)
        val secured = List(2) { (ProtocolPacketParser.parseProtocolPacket(sent.take()).header as BasicServiceHeader).secured.toInt() }
        assertEquals(listOf(1, 0), secured)
        connection.scope.cancel()
    }

    @Test
    fun noProcessIsToldOnceItsPidIsUnregisteredOrForAnotherAddress() {
        ScpManager.sendWithAck(byteArrayOf(), listener)
        ScpManager.dispatchProtocolPacket(accessory, packet(agent))
        ScpManager.sendWithAck(agent, listener)
        ScpManager.dispatchProtocolPacket(accessory, packet(byteArrayOf(1, 1, 1, 1)))
        ScpManager.setMode(4242)
        ScpManager.dispatchProtocolPacket(accessory, packet(agent))
        assertEquals(0, connected.size)
    }

    @Test
    fun aProcessThatIsUnregisteredByPidIsToldOfNoneOfItsAddresses() {
        val other = byteArrayOf(1, 2, 3, 4)
        ScpManager.sendWithAck(agent, listener)
        ScpManager.sendWithAck(other, listener)
        ScpManager.setMode(4242)
        ScpManager.dispatchProtocolPacket(accessory, packet(agent))
        ScpManager.dispatchProtocolPacket(accessory, packet(other))
        assertEquals(0, connected.size)
    }
}
