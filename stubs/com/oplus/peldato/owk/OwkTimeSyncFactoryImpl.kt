// Stand-in for the vendor's OWK clock-exchange engine, which the program loads by reflection
// (app.di2.OwkTimeSyncLoader) and drives through SocketTimeSync. The two ends of a socket time sync
// use one agreed port: each engine listens on it (UDP) and sends to the peer's address at it. An
// exchange: the asking end sends its send time t1; the peer answers t1, its receive time t2 and its
// send time t3; with the arrival time t4 the offset is ((t2 - t1) + (t3 - t4)) / 2 ms, which goes to
// the listener that markBegin was given. Wire format: [1, t1] asks, [2, t1, t2, t3] answers (longs).
package com.oplus.peldato.owk

import android.util.Log
import app.timesync.Builder
import app.timesync.TimeSyncConfig
import app.timesync.TimeSyncEndpoint
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.util.Timer
import kotlin.concurrent.fixedRateTimer
import kotlin.concurrent.thread

class OwkTimeSyncFactoryImpl : Builder {
    override fun build(): TimeSyncConfig = OwkTimeSyncEngine()
}

/** One engine: its socket answers every peer's exchange, and asks the peer of the current sync. */
class OwkTimeSyncEngine : TimeSyncConfig {
    private var socket: DatagramSocket? = null
    private var peer: TimeSyncEndpoint? = null
    private var onOffset: (Long) -> Unit = {}
    private var running: Timer? = null
    @Volatile
    private var measured = false

    @Synchronized
    override fun markBegin(endpoint: TimeSyncEndpoint, onOffset: (Long) -> Unit) {
        peer = endpoint
        this.onOffset = onOffset
        if (socket?.takeIf { !it.isClosed && it.localPort == endpoint.port } == null) {
            socket?.close()
            val opened = DatagramSocket(endpoint.port)
            socket = opened
            thread(isDaemon = true, name = "owk-timesync-${endpoint.port}") { receive(opened) }
        }
    }

    override fun markStart() = exchange()

    @Synchronized
    override fun markCalibrate() {
        running?.cancel()
        running = fixedRateTimer("owk-timesync-sync", true, 0L, PERIOD_MS) { exchange() }
    }

    /** Nothing is held for one calibration: a late answer still gives an offset. */
    override fun markEnd() {}

    @Synchronized
    override fun markStop() {
        running?.cancel()
        running = null
    }

    /** Stops, closes the socket; the sync ended well when an exchange gave an offset. */
    @Synchronized
    override fun finish(): Boolean {
        markStop()
        socket?.close()
        socket = null
        return measured.also { measured = false }
    }

    private fun exchange() {
        val (out, to) = synchronized(this) { (socket ?: return) to (peer ?: return) }
        send(out, ByteBuffer.allocate(9).put(ASK).putLong(System.currentTimeMillis()), InetSocketAddress(to.address, to.port))
    }

    private fun send(out: DatagramSocket, message: ByteBuffer, to: InetSocketAddress) {
        try {
            out.send(DatagramPacket(message.array(), message.position(), to))
        } catch (e: IOException) {
            Log.w(TAG, "send to $to: $e")
        }
    }

    private fun receive(socket: DatagramSocket) {
        val buffer = ByteArray(64)
        while (!socket.isClosed) {
            val packet = DatagramPacket(buffer, buffer.size)
            try {
                socket.receive(packet)
            } catch (e: IOException) {
                break
            }
            val arrived = System.currentTimeMillis()
            val message = ByteBuffer.wrap(packet.data, 0, packet.length)
            when {
                packet.length == 9 && message.get() == ASK -> send(socket,
                    ByteBuffer.allocate(25).put(ANSWER).putLong(message.long).putLong(arrived).putLong(System.currentTimeMillis()),
                    packet.socketAddress as InetSocketAddress)
                packet.length == 25 && message.get(0) == ANSWER -> {
                    message.position(1)
                    val (t1, t2, t3) = Triple(message.long, message.long, message.long)
                    measured = true
                    val listener = synchronized(this) { onOffset }
                    listener(((t2 - t1) + (t3 - arrived)) / 2)
                }
            }
        }
    }

    private companion object {
        const val TAG = "OwkTimeSync"
        const val ASK: Byte = 1
        const val ANSWER: Byte = 2
        const val PERIOD_MS = 1000L
    }
}
