package app.connection5

import android.os.Bundle
import android.os.SystemClock
import app.net.LinkConfig
import app.psm.ChannelInfo
import app.psm.ConnectionEngine
import app.psm.ConnectionEventListener
import app.psm.MessageListener
import device2.DeviceInfo2
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The connection engine that ConnectionManagerFactoryImpl builds: it keeps the bound listeners, the
 * open connections (by device id) and the messages sent on them, hands them out and closes them.
 */
class ConnectionContext : ConnectionEngine {
    private val sessionId = NEXT_SESSION.incrementAndGet()
    private val listeners = ConcurrentHashMap<Long, ConnectionEventListener>()
    private val connections = ConcurrentHashMap<Long, DeviceInfo2>()
    private val callbacks = ConcurrentHashMap<Int, MessageListener>()
    private val options = ConcurrentHashMap<Int, LinkConfig.Option>()
    private val timeouts = ConcurrentHashMap<Int, Int>()
    private val windows = ConcurrentHashMap<Int, Int>()
    private val outbox = LinkedBlockingQueue<ChannelInfo>()
    private val incoming = LinkedBlockingQueue<Byte>()
    private val scheduler = Executors.newSingleThreadScheduledExecutor()
    private val extras = Bundle()
    @Volatile private var lastActivity = SystemClock.elapsedRealtime()
    @Volatile private var lastStatus: Byte = STATUS_OK
    @Volatile private var accepting = false

    private fun touch() {
        lastActivity = SystemClock.elapsedRealtime()
    }

    override fun getSessionId(): Int? = sessionId

    /** No socket is bound by this engine, so there is no port. */
    override fun getPort(): Int? = null

    override fun bind(device: DeviceInfo2, timeout: Int, address: ConnectionEventListener?): Boolean {
        if (address != null) listeners[device.id] = address
        touch()
        return true
    }

    override fun connect(device: DeviceInfo2, option: LinkConfig.Params): Boolean {
        connections[device.id] = device
        touch()
        return true
    }

    override fun accept(device: DeviceInfo2, option: LinkConfig.Params): Boolean {
        if (!accepting) return false
        return connect(device, option)
    }

    override fun subscribe(device: DeviceInfo2, timeout: Int, requestID: ConnectionEventListener): Boolean =
        bind(device, timeout, requestID)

    /** A null device closes every connection. */
    override fun disconnect(device: DeviceInfo2?) {
        if (device == null) {
            connections.clear()
            listeners.clear()
        } else {
            connections.remove(device.id)
            listeners.remove(device.id)
        }
        touch()
    }

    override fun setTimeout(requestID: Int, size: Int) {
        timeouts[requestID] = size
    }

    override fun setWindow(requestID: Int, size: Int) {
        windows[requestID] = size
    }

    override fun isExpired(durationMillis: Long): Boolean =
        SystemClock.elapsedRealtime() - lastActivity > durationMillis

    override fun isAttached(device: DeviceInfo2): Boolean = listeners.containsKey(device.id)

    override fun isConnected(device: DeviceInfo2): Boolean = connections.containsKey(device.id)

    override fun isReady(): Boolean = connections.isNotEmpty()

    override fun getExtras(): Bundle = extras

    /** After [time] milliseconds, tells [transport] that flow [i] is due. */
    override fun schedule(time: Long, i: Int, transport: ConnectionEventListener) {
        scheduler.schedule(Runnable { transport.onSend(i, 0, 0, System.currentTimeMillis()) }, time, TimeUnit.MILLISECONDS)
    }

    /** Waits up to [time] milliseconds for a received byte; 0 when none came. */
    override fun readByte(time: Long): Byte = incoming.poll(time, TimeUnit.MILLISECONDS) ?: 0

    override fun readStatus(size: Long): Byte = lastStatus

    override fun reset() {
        connections.clear()
        listeners.clear()
        callbacks.clear()
        outbox.clear()
        incoming.clear()
        accepting = false
        lastStatus = STATUS_OK
        touch()
    }

    override fun getProperty(key: String): String? = extras.getString(key)

    /** Queues [payload] for the connected device [i]; fails when no such connection is open. */
    override fun sendByte(i: Long, value: Long, payload: ChannelInfo): Byte {
        lastStatus = if (connections.containsKey(i) && outbox.offer(payload)) STATUS_OK else STATUS_FAILED
        touch()
        return lastStatus
    }

    override fun registerCallback(transport: Int, interval: Int, size: Int, listener: MessageListener): Boolean {
        callbacks[transport] = listener
        return true
    }

    override fun setOption(transport: Int, value: LinkConfig.Option): Boolean {
        options[transport] = value
        return true
    }

    override fun acceptConnection() {
        accepting = true
    }

    private companion object {
        val NEXT_SESSION = AtomicInteger()
        const val STATUS_OK: Byte = 0
        const val STATUS_FAILED: Byte = 1
    }
}
