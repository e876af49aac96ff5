package databus

import app.accessory.AccessoryInfo
import app.databus.DataBusListener
import device2.DeviceInfo2
import error.CardPayload
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import protocol.message.Frame
import transport2.TransportSender
import java.util.concurrent.ConcurrentHashMap

/** A data frame the transport hands the DataBus listener is decoded by its session before delivery. */
@RunWith(RobolectricTestRunner::class)
class DataBusSessionImplTest {

    private class Received(val from: DeviceInfo2, val data: ByteArray, val offset: Int, val length: Int)

    private val received = mutableListOf<Received>()
    private val listener = object : DataBusListener {
        override fun onDataReceived(from: DeviceInfo2, data: ByteArray, offset: Int, length: Int) {
            received += Received(from, data, offset, length)
        }
        override fun onRemoteAck(id: Int, from: DeviceInfo2) {}
        override fun onProgress(id: Int, offset: Long) {}
    }

    @After
    fun resetTransport() {
        val sender = TransportSender.getInstance()
        sender.sessionListener = null
        val field = TransportSender::class.java.getDeclaredField("sessions").apply { isAccessible = true }
        (field.get(sender) as ConcurrentHashMap<*, *>).clear()
    }

    /** Header 0x05 (data, ack required, last fragment), transaction 0x0102, then the data. */
    private fun receivedFrame(accessoryId: Long, data: ByteArray, encrypted: Boolean): Frame {
        val bytes = byteArrayOf(0x05, 0x01, 0x02) + data
        val frame = Frame.buildFrame(accessoryId, 8L, CardPayload(bytes, bytes.size), 1)
        frame.setEncrypt(encrypted)
        return frame
    }

    @Test
    fun anEncryptedFrameWithoutSessionKeyFailsAndAPlainOneIsDelivered() {
        val accessory = AccessoryInfo("00:11:22:33:44:55", 0, 0).apply { id = 7L; version = 10 }
        val proxy = DataBusProxy()
        val session = DataBusSessionImpl(accessory)
        session.setListener(listener)
        proxy.sessions[accessory.id] = session
        val transportListener = TransportSender.getInstance().sessionListener!!
        val data = byteArrayOf(10, 20, 30, 40)

        // Straight to the session: no key, so the encrypted frame does not decode.
        assertFalse(session.decodeMessage(receivedFrame(accessory.id, data, true).also { it.headerLength = 3 }))

        // Through the transport's receive path: nothing delivered for the encrypted frame.
        transportListener.onMessageReceived(accessory.id, accessory.id, receivedFrame(accessory.id, data, true))
        assertTrue(received.isEmpty())

        val plain = receivedFrame(accessory.id, data, false)
        transportListener.onMessageReceived(accessory.id, accessory.id, plain)
        assertEquals(1, received.size)
        val got = received[0]
        assertSame(accessory, got.from)
        assertEquals(0x0102, plain.transactionId)
        // Exactly the data that follows the 3-byte header is delivered.
        assertEquals(3, got.offset)
        assertEquals(data.size, got.length)
        assertArrayEquals(data, got.data.copyOfRange(got.offset, got.offset + got.length))
    }
}
