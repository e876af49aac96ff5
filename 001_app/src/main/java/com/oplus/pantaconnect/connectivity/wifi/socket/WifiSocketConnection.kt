package com.oplus.pantaconnect.connectivity.wifi.socket

import app.connection5.FrameChannel
import app.psm.BtConnectParams
import app.psm.ChannelInfo
import app.psm.Connection2
import app.psm.ConnectionEventListener
import blr.BtValueParam
import connection.raw.ConnectRequest
import datatrans.logging.DatatransLog
import device2.DeviceInfo2
import error.CardPayload
import thread.ThreadManager
import java.io.DataInputStream
import java.io.IOException
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * A WLAN (TCP) link of the transport, in the form of the Bluetooth links: attach connects to the
 * accessory's address at its socket port (the WLAN port of the params when it gives none), or takes
 * the socket the link was accepted on; read posts a frame to the link's writer; resetState starts
 * its reader, which hands each frame to the listener. Frames go as FrameChannel frames them, plain:
 * no file holds a WLAN link's authentication, so no key encrypts them.
 * Status codes: 0 reset, 1 streams open, 2 closed, 3 failed.
 */
class WifiSocketConnection(private val config: BtConnectParams) : Connection2 {
    private var listener: ConnectionEventListener? = null
    private var accessoryId = 0L
    @Volatile
    private var state = 0
    private var errorCode = 0
    private val encoder = FrameChannel()
    private var output: OutputStream? = null
    private var writer: ExecutorService? = null

    /** The socket of the link; set beforehand when the link was accepted. */
    @Volatile
    var socket: Socket? = null

    override fun open() {
        writer = Executors.newSingleThreadExecutor()
    }

    override fun attach(deviceID: DeviceInfo2, eventListener: ConnectionEventListener) {
        listener = eventListener
        write(deviceID, ConnectRequest(deviceID.address, transportType = 8))
        eventListener.onSend(config.mChannelType, state, errorCode, accessoryId)
    }

    /** Connects the link (or takes its accepted socket): 1 when its streams are open, 3 when not. */
    override fun write(deviceID: DeviceInfo2, input: ConnectRequest): Int {
        state = 0
        errorCode = 0
        accessoryId = deviceID.id
        try {
            val link = socket?.takeUnless { it.isClosed } ?: Socket().also {
                socket = it
                val port = deviceID.socketPort.takeIf { p -> p > 0 } ?: (config as BtValueParam).value
                it.connect(InetSocketAddress(input.address, port), CONNECT_TIMEOUT)
            }
            output = link.getOutputStream()
            state = 1
        } catch (e: IOException) {
            DatatransLog.errorWithTag(TAG, "connect failed, accessoryId: $accessoryId, e: $e")
            errorCode = -1111
            state = 3
            stop()
        }
        return state
    }

    /** Posts the frame of [deviceID] to the writer: 0 when posted, 1 when not. */
    override fun read(deviceID: ChannelInfo, size: Long): Int {
        val posted = runCatching { writer!!.execute { writeFrame(deviceID, size) } }.isSuccess
        return if (posted && state == 1) 0 else 1
    }

    private fun writeFrame(channel: ChannelInfo, mark: Long) {
        val frame = channel.getFlow()
        encoder.onWriteStart(frame, 8)
        try {
            output?.write(frame.getPayload().array(), frame.offset(), frame.getPayloadLength())
            output?.flush()
            listener?.onEvent(accessoryId, config.mChannelType, mark, channel)
        } catch (e: IOException) {
            DatatransLog.errorWithTag(TAG, "socket closed during write: $e")
            fail()
        } finally {
            encoder.onWriteEnd(frame, 8)
        }
    }

    /** Starts the reader: each frame read (its length, then its bytes) goes to the listener. */
    override fun resetState() {
        val stream = DataInputStream(socket?.getInputStream() ?: return)
        ThreadManager.get().executor.execute {
            try {
                while (state == 1) {
                    val length = stream.readUnsignedShort()
                    val payload = CardPayload(ByteArray(length), length)
                    stream.readFully(payload.array(), 0, length)
                    listener?.onReceive(config.mChannelType, accessoryId, payload)
                }
            } catch (e: IOException) {
                DatatransLog.debugWithTag(TAG, "reader of $accessoryId ends: $e")
            }
            fail()
        }
    }

    /** An open link that broke: closed, and the listener told (status 3, error 1). */
    private fun fail() {
        if (state != 1) return
        state = 3
        errorCode = 1
        stop()
        listener?.onSend(config.mChannelType, state, errorCode, accessoryId)
    }

    override fun getStatus(): Int = state

    override fun setPaused(isPaused: Boolean) = Unit

    override fun flush() = stop()

    override fun close() {
        state = 2
        writer?.shutdown()
        stop()
    }

    override fun stop() {
        runCatching { socket?.close() }
    }

    companion object {
        private const val TAG = "WifiSocketConnection"
        private const val CONNECT_TIMEOUT = 10_000

        @JvmField
        val LOCK = Any()
    }
}
