package bluetooth2

import android.bluetooth.BluetoothManager
import bluetooth3.SocketWrapper
import connection.connector.Payload2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * An SPP link as the SPP connector wraps its socket: framed bytes (type, 2-byte big-endian length, data) read
 * from the socket reach the payload handler, data sent goes out as written, and the end of the stream closes it.
 */
@RunWith(RobolectricTestRunner::class)
class BluetoothSocketConnectionTest {

    @Test
    fun framesAreReadUntilTheStreamEndsAndSendsWriteTheData() {
        val adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java).adapter
        shadowOf(adapter).setEnabled(true)
        val socket = adapter.getRemoteDevice("00:11:22:33:44:55").createInsecureRfcommSocketToServiceRecord(UUID.randomUUID())
        socket.connect()
        val closed = CountDownLatch(1)
        val connection = BluetoothSocketConnection(SocketWrapper(socket)) { closed.countDown() }
        val received = LinkedBlockingQueue<Payload2>()
        connection.observePayloads { received.add(it) }

        val feeder = shadowOf(socket).inputStreamFeeder
        val long = ByteArray(300) { it.toByte() }
        feeder.write(byteArrayOf(5, 0, 3, 1, 2, 3, 7, 0, 0, 9, 0x01, 0x2C) + long)
        feeder.flush()
        val frames = List(3) { received.poll(5, TimeUnit.SECONDS)!! }
        assertEquals(listOf<Byte>(5, 7, 9), frames.map { it.type })
        assertEquals(listOf(listOf<Byte>(1, 2, 3), emptyList(), long.toList()), frames.map { it.data.toList() })

        connection.send(Payload2(1, byteArrayOf(9, 8)))
        val sink = shadowOf(socket).outputStreamSink
        assertEquals(listOf(9, 8), listOf(sink.read(), sink.read()))

        // A frame cut short ends the read loop, which closes the link.
        feeder.write(byteArrayOf(4, 0, 5, 1))
        feeder.close()
        assertTrue(closed.await(5, TimeUnit.SECONDS))
        assertTrue(received.isEmpty())
    }

    @Test
    fun aLengthArrivingByteByByteStillFramesTheData() {
        val adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java).adapter
        shadowOf(adapter).setEnabled(true)
        val socket = adapter.getRemoteDevice("00:11:22:33:44:55").createInsecureRfcommSocketToServiceRecord(UUID.randomUUID())
        socket.connect()
        val connection = BluetoothSocketConnection(SocketWrapper(socket))
        val received = LinkedBlockingQueue<Payload2>()
        connection.observePayloads { received.add(it) }

        val feeder = shadowOf(socket).inputStreamFeeder
        feeder.write(byteArrayOf(5, 0))
        feeder.flush()
        Thread.sleep(500)
        feeder.write(byteArrayOf(2, 1, 2))
        feeder.flush()
        val frame = received.poll(5, TimeUnit.SECONDS)!!
        assertEquals(5.toByte(), frame.type)
        assertEquals(listOf<Byte>(1, 2), frame.data.toList())
        connection.close()
    }
}
