package app.shared

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.os.Handler
import app.accessory.AccessoryInfo
import app.connection5.FrameChannel
import app.psm.BtConnectParams
import app.psm.ChannelInfo
import app.psm.Connection2
import app.psm.ConnectionEventListener
import connection.raw.ConnectRequest
import datatrans.logging.DatatransLog
import device2.DeviceInfo2
import protocol.message.Frame
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The Bluetooth socket links' side of [Connection2] (InsecureBtRfConnection): attach connects the
 * link as the client ([connect]), or takes the socket an accepted link came in on (the accessory's
 * [AccessoryInfo.socket], [openChannel]); read posts a frame to the link's writer ([writeFrame]);
 * resetState starts its reader ([startReader]).
 * Status codes: 0 reset, 1 streams open, 2 closed, 3 failed.
 */
abstract class BtConnection(private val channelId: Int, val config: BtConnectParams) : Connection2 {
    var listener: ConnectionEventListener? = null
    var accessoryId = 0L
    @Volatile
    var state = 0
    var errorCode = 0
    @Volatile
    var readerRunning = false
    val frameChannel = FrameChannel()
    var remoteDevice: BluetoothDevice? = null
    var rfCommSocket: BluetoothSocket? = null
    var inputStream: InputStream? = null
    var outputStream: OutputStream? = null
    var handler: Handler? = null

    /** The pending connect timeout: it closes the socket, which ends a connect() that hangs. */
    var timeoutTask: Runnable? = null
    private var writer: ExecutorService? = null

    /** The channel the link reports its state on. */
    val connectType: Int
        get() = channelId

    abstract fun connect(deviceInfoParam: DeviceInfo2?, listener: ConnectionEventListener)

    abstract fun writeFrame(frame: Frame, isRetransmit: Boolean)

    abstract fun startReader()

    /** Takes the connected socket the accessory came in on: 1 when its streams are open, 3 when not. */
    open fun openChannel(deviceInfo2: DeviceInfo2?, connectRequest: ConnectRequest): Int {
        state = 0
        errorCode = 0
        val socket = (deviceInfo2 as? AccessoryInfo)?.socket
        if (socket == null || !socket.isConnected) {
            state = 3
            return state
        }
        accessoryId = deviceInfo2!!.id
        rfCommSocket = socket
        try {
            inputStream = socket.inputStream
            outputStream = socket.outputStream
            state = 1
            readerRunning = true
        } catch (e: IOException) {
            DatatransLog.errorWithTag(TAG, "no streams on the accepted socket: $e")
            state = 3
            closeConnection()
        }
        return state
    }

    override fun attach(deviceID: DeviceInfo2, eventListener: ConnectionEventListener) {
        if ((deviceID as? AccessoryInfo)?.socket == null) return connect(deviceID, eventListener)
        listener = eventListener
        openChannel(deviceID, ConnectRequest(deviceID.address, transportType = deviceID.port))
        eventListener.onSend(connectType, state, errorCode, deviceID.id)
    }

    override fun write(deviceID: DeviceInfo2, input: ConnectRequest): Int = openChannel(deviceID, input)

    /** Posts the frame of [deviceID] to the writer: 0 when posted, 1 when not. */
    override fun read(deviceID: ChannelInfo, size: Long): Int {
        val posted = runCatching {
            writer!!.execute {
                writeFrame(deviceID.getFlow(), false)
                listener?.onEvent(accessoryId, connectType, size, deviceID)
            }
        }.isSuccess
        return if (posted && state == 1) 0 else 1
    }

    override fun resetState() = startReader()

    override fun open() {
        writer = Executors.newSingleThreadExecutor()
    }

    /** Whether the link was opened (its writer started). */
    fun isInited(): Boolean = writer != null

    override fun setPaused(isPaused: Boolean) = Unit

    override fun flush() = closeConnection()

    override fun stop() = closeConnection()

    override fun close() {
        state = 2
        writer?.shutdown()
        closeConnection()
    }

    /** Stops the reader and closes the socket, which ends a read or connect under way. */
    fun closeConnection() {
        readerRunning = false
        runCatching { rfCommSocket?.close() }
    }

    /** The connect is over: its timeout is dropped. */
    fun connectAck() {
        timeoutTask?.let { handler?.removeCallbacks(it) }
    }

    /** Arms the timeout of the connect attempt about to start ([lastTry]: no attempt follows it). */
    fun setHasTriedFlags(lastTry: Boolean) {
        val socket = rfCommSocket
        val task = Runnable {
            DatatransLog.warnWithTag(TAG, "connect timed out, last try: $lastTry")
            runCatching { socket?.close() }
        }
        timeoutTask = task
        handler?.postDelayed(task, CONNECT_TIMEOUT)
    }

    private companion object {
        const val TAG = "BtConnection"
        const val CONNECT_TIMEOUT = 20_000L
    }
}
