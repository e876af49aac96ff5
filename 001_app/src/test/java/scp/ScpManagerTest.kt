package scp

import accessory.AccessoryInfo
import accessory.AccessoryRole
import accessory.AccessoryStatus
import connection.raw.ProcessConnectionListener
import connection.raw.RawConnection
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
