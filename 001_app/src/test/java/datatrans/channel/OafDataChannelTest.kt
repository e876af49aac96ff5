package datatrans.channel

import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.datatrans.dbr.DataChannelInfo
import datachannel.ConnectionEventListener
import datachannel.MessageTransferListener
import datachannel.SendCallback
import device2.DeviceInfo2
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The data bus router's data channel: a hello (type 3 at byte 26) that comes before its link is up is kept and
 * handed on once the link is established; other early messages are dropped; the router hears the link come and
 * go under the device's hex id and connection type, and a send to a device without a link fails with -606.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class OafDataChannelTest {

    @Before
    fun start() = System.load(System.getProperty("cpkit.library"))

    private val accessory = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DeviceInfo2::class.java)) { _, m, _ ->
        when (m.name) {
            "getProtocolDeviceId" -> byteArrayOf(0x0A, 0x1B, 0x2C, 0x3D, 0x4E, 0x5F)
            "getId" -> 4077L
            "getPort" -> 1
            "getTransportType", "getDeviceType" -> 0
            "getKscAlias" -> "Desk"
            else -> null
        }
    } as DeviceInfo2

    private fun message(type: Int) = ByteArray(32) { it.toByte() }.also { it[26] = type.toByte() }

    @Test
    fun anEarlyHelloIsHandedOnOnceTheLinkIsUp() {
        val channel = OafDataChannel()
        val received = CopyOnWriteArrayList<Pair<String, ByteArray>>()
        val events = CopyOnWriteArrayList<String>()
        channel.receiverListener = MessageTransferListener { info, payload -> received.add(info.mDvd to payload.getBuffer().copyOf()) }
        channel.connectionListener = object : ConnectionEventListener {
            override fun onConnected(info: DataChannelInfo) { events.add("up ${info.mDvd}_${info.mConnectionType}") }
            override fun onDisconnected(info: DataChannelInfo) { events.add("down ${info.mDvd}_${info.mConnectionType}") }
        }
        val failures = CopyOnWriteArrayList<Int>()
        val callback = object : SendCallback {
            override fun onSuccess() {}
            override fun onFailed(message: String, code: Int) { failures.add(code) }
        }
        val info = DataChannelInfo().apply { mDvd = "0A1B2C3D4E5F"; mConnectionType = 2; mProtocolType = 1 }

        channel.onDataReceived(accessory, message(3), 0, 32)
        channel.onDataReceived(accessory, message(5), 0, 32)
        assertTrue(received.isEmpty())
        assertEquals(false, channel.send(info, byteArrayOf(1, 2), callback))
        assertEquals(listOf(-606), failures)

        channel.onRemoteAck(2, accessory)
        assertEquals(listOf("up 0A1B2C3D4E5F_2"), events)
        assertEquals(listOf("0A1B2C3D4E5F"), received.map { it.first })
        assertArrayEquals(message(3), received.single().second)
        channel.onDataReceived(accessory, message(5), 0, 32)
        assertArrayEquals(message(5), received[1].second)

        channel.onRemoteAck(0, accessory)
        assertEquals("down 0A1B2C3D4E5F_2", events.last())
        assertTrue(channel.helloCache.helloMessageCaches.isEmpty())
    }

    @Test
    fun aMessageAtTheBufferStartIsOnlyItsLengthLong() {
        val channel = OafDataChannel()
        val lengths = CopyOnWriteArrayList<Int>()
        channel.receiverListener = MessageTransferListener { _, payload -> lengths.add(payload.getLength()) }
        channel.onRemoteAck(2, accessory)

        channel.onDataReceived(accessory, message(5) + ByteArray(8), 0, 32)

        assertEquals(listOf(32), lengths)
        channel.onRemoteAck(0, accessory)
    }
}
