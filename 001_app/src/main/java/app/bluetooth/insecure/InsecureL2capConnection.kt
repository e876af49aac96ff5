/*
 * Manages one Bluetooth L2CAP channel opened without link-level security to a BlrAccessory, either
 * by connecting out to its PSM in attach or by taking over a socket the accessory already holds in
 * write. Once both streams are held, state becomes 1 and, unless uuidType is 3, a
 * BtSecureDecorator is built from the accessory's secret key or an AuthHandshake runs. open must
 * come before read: read posts an L2capWriter to a writer thread shared per uuidType and counted
 * across instances, and resetState starts an L2capReader. Both capture the streams, cipher and
 * shared encoder when built, and results reach the ConnectionEventListener through onSend,
 * onReceive and onEvent.
 */
package app.bluetooth.insecure

import app.accessory.AccessoryInfo
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.bluetooth.BluetoothSocketException
import android.bluetooth.OplusBluetoothPerformanceParamsConfigHelper
import android.content.Context
import android.os.Handler
import app.bluetooth.BluetoothSocketHelper
import app.connection5.FrameChannel
import app.hex.maskSerial
import app.psm.BtConnectParams
import app.psm.ChannelInfo
import app.psm.Connection2
import app.psm.ConnectionEventListener
import connection.raw.ConnectRequest
import crypto2.CryptoException2 as CryptoException
import datatrans.logging.DatatransLog
import device2.DeviceInfo2
import error.CardPayload
import galnorix.AuthHandshake
import galnorix.BtSecureDecorator
import thread.ThreadManager
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * 该类的主要作用是管理非安全 L2CAP (BLR) 通道上的连接以及读写线程
 */
class InsecureL2capConnection(
    private val uuidType: Int,
    private val config: BtConnectParams
) : Connection2 {
    /**
     * Set only by attach. Every later callback, including those from the reader, the writer and
     * write's key check, goes through it and is skipped while it is null.
     */
    internal var listener: ConnectionEventListener? = null

    /**
     * Taken from the accessory by attach or write, and stamped on every callback and on each
     * reader and writer.
     */
    private var accessoryId = 0L
    /**
     * Only attach uses it, as the L2CAP channel number to connect to.
     */
    private var psm = 0
    /**
     * Status read by getStatus: 0 after attach or write resets it, 1 once both streams are held, 2
     * after close, and 3 on any failure, the timeout included.
     */
    internal var state = 0
    /**
     * Reason reported with state: 0 for none, 1 for connect timeout, -1107 without a
     * BluetoothManager, -1111 without a remote device or on another I/O failure, -1140 without a
     * secret key, or the platform code from a BluetoothSocketException.
     */
    internal var errorCode = 0
    /**
     * One encoder per connection, handed to every reader and writer; write sets its role and
     * setPaused sets its pause flag.
     */
    private val encoder = FrameChannel()

    /** 配件的socket连接 */
    private var socket: BluetoothSocket? = null
    /**
     * Readers and writers take the streams by value when they are built, so attach or write must
     * set them before read or resetState runs.
     */
    private var inputStream: InputStream? = null
    private var outputStream: OutputStream? = null
    /**
     * Stays null until a secret key is found; neither attach nor write sets it when uuidType is 3.
     */
    internal var keyCipher: BtSecureDecorator? = null
    /**
     * Runs the connect timeout on the thread named insecure_l2ca_connect plus uuidType. It is null
     * if that looper cannot be had, and then no timeout is armed.
     */
    private var connectHandler: Handler? = null
    /**
     * Created by open; while it is null, read cannot post and returns 1.
     */
    private var writeHandler: Handler? = null

    companion object {
        private val LOCK = ConnectionLock()
        /**
         * Counts open users per writer thread name. Instances with the same uuidType share one
         * thread, so this count decides when close may end it.
         */
        private val writerRefCounts = mutableMapOf<String, Int>()

        // 仅当标记为 64 时启用 BR 优化参数
        @JvmStatic
        fun enableBrOptimize(socket: BluetoothSocket, flag: Int) {
            // Any other flag leaves the socket's link parameters untouched.
            if ((flag == 64)) {
                DatatransLog.debugWithTag(
                    "InsecureL2capConnection",
                    "enableBrOptimizeParams"
                )
                // A new helper is built on each call; only the remote address depends on the
                // socket, and every other argument is fixed.
                val bluetoothPerformanceHelper = OplusBluetoothPerformanceParamsConfigHelper()
                val enableSend = true
                val timeStamp = 1000
                val connMode = 2
                val type = 0
                val status = 0
                val bgCb = true
                // The arguments follow the helper's parameter order, not the order of the locals
                // above, so keep them aligned when editing.
                bluetoothPerformanceHelper.enableBrOptimizeParams(
                    socket.remoteDevice.address,
                    connMode,
                    status,
                    enableSend,
                    timeStamp,
                    bgCb,
                    0,
                    type
                )
            }
        }
    }


    /**
     * 连接超时Task.
     */
    private val timeoutTask = ConnectionTimeoutTask()

    /**
     * 读线程的数据回调
     */
    private val readCallback: (Long, Int, CardPayload?) -> Int = { accessoryId, channelType, payload ->
        listener?.onReceive(channelType, accessoryId, payload) ?: 1
    }

    /**
     * 读写线程的状态回调
     */
    private val writeCallback: (Long, Int, Int, Int) -> Unit = { accessoryId, connectType, writeResult, writeReason ->
        state = writeResult
        errorCode = writeReason
        stop()
        listener?.onSend(connectType, writeResult, writeReason, accessoryId)
    }

    /**
     * The connect thread's looper is taken at construction so the timeout can be armed during
     * attach; stopConnectTimer later ends that thread.
     */
    init {
        val txCallbackLooper = ThreadManager.get().getLooper("insecure_l2ca_connect$uuidType")
        if (txCallbackLooper != null) {
            connectHandler = Handler(txCallbackLooper)
        }
    }


    /**
     * Builds writeHandler and counts this instance as a user of the writer thread. A null looper
     * returns early with neither, and read then fails. Pair each open with one close, because only
     * close lowers the count.
     */
    override fun open() {
        val writeThreadId = "insecure_l2cap_write_thread$uuidType"
        // 1. Find or create writer thread
        val writerLooper = ThreadManager.get().getLooper(writeThreadId)

        // Validate thread creation succeeded
        if (writerLooper == null) return

        // 2. Initialize writer with validated thread
        writeHandler = Handler(writerLooper)
        // 3. Thread reference counting (thread safe increment)
        synchronized(LOCK) {
            // Example: a second open with uuidType 2 raises the count for
            // insecure_l2cap_write_thread2 from 1 to 2.
            val newCount = (writerRefCounts[writeThreadId] ?: 0) + 1
            writerRefCounts[writeThreadId] = newCount
            DatatransLog.debugWithTag(
                "InsecureL2capConnection",
                "Thread $writeThreadId ref count increased to: $newCount"
            )
        }
        DatatransLog.debugWithTag("InsecureL2capConnection", "initialized BLR writer")
    }

    /**
     * Takes over a link whose socket already sits on the BlrAccessory instead of connecting. It
     * returns 1 with the streams held, or 3 on failure; only the empty-key failure calls the
     * listener.
     */
    override fun write(deviceInfo: DeviceInfo2, listener: ConnectRequest) : Int {
        // 重置连接状态和错误码，准备新的连接尝试
        state = 0
        errorCode = 0
        // The listener stays the one attach set: Connection2.write carries the connect request.

        // 验证设备类型，确保是BlrAccessory实例
        if (deviceInfo !is BlrAccessory) {
            // A type other than BlrAccessory fails at once, with no callback and errorCode left at
            // 0.
            state = 3
            return state
        }

        DatatransLog.debugWithTag(
            "InsecureL2capConnection",
            "setting blr socket for accessory id: ${deviceInfo.accessoryId}, " + "address: ${maskSerial(deviceInfo.address)}"
        )
        // 设置编码器角色
        encoder.setRole(deviceInfo.role)
        accessoryId = deviceInfo.accessoryId
        // The accessory keeps one socket whatever type is asked for. This non-null cast throws on
        // a null socket, so an attached socket is a precondition.
        socket = deviceInfo.socketFor(config.uuidType) as BluetoothSocket

        // A socket that is not connected gives 3 without touching the streams.
        if (socket?.isConnected == true) {
            try {
                inputStream = socket?.inputStream
                outputStream = socket?.outputStream
                state = 1
                DatatransLog.debugWithTag(
                    "InsecureL2capConnection",
                    "openConnection(): status=$state"
                )
            } catch (e: IOException) {
                DatatransLog.errorWithTag(
                    "InsecureL2capConnection",
                    "IOException when getting blr IO stream: ${e.message}"
                )
                // Closes whatever was opened so far before returning 3.
                stop()
                return 3
            }

            // uuidType 3 needs no key, so the link is usable as soon as the streams are held.
            if (uuidType == 3) {
                return state
            }

            // 检查安全密钥参数，如果为空则放弃连接
            val secretKey = (deviceInfo as? AccessoryInfo)?.secretKey
            // BlrAccessory extends AccessoryInfo, so the as? cast above always succeeds here and
            // only a missing key leads in.
            if (secretKey == null) {
                DatatransLog.errorWithTag(
                    "InsecureL2capConnection",
                    "blr insecure connection open failed, secret key is empty." + "quit."
                )
                state = 3
                errorCode = -1140
                // Unlike the other failures in write, this one is reported through the listener
                // kept from attach.
                this.listener?.onSend(
                    config.uuidType,
                    state,
                    errorCode,
                    deviceInfo.accessoryId
                )
                stop()
                return state
            }
            // With a cipher built the link is ready; write reports nothing itself on success.
            keyCipher = BtSecureDecorator(secretKey)
        } else {
            DatatransLog.info(
                "InsecureL2capConnection",
                "not connected to blr socket with status: $state"
            )
            state = 3
        }

        return state
    }

    /**
     * Closes the streams and socket only, and leaves state, errorCode, queued writes and the
     * writer count unchanged, unlike close.
     */
    override fun flush() {
        DatatransLog.warnWithTag(
            "InsecureL2capConnection",
            "Force Closing blr socket connection..."
        )
        stop()
    }

    /**
     * Marks the connection closed, drops writes still queued on the writer thread and gives back
     * this instance's use of that thread, then closes the link.
     */
    override fun close() {
        errorCode = 0
        state = 2
        writeHandler?.removeCallbacksAndMessages(null)
        val writeThreadId = "insecure_l2cap_write_thread$uuidType"
        // Example: with two users the count drops from 2 to 1 and the thread lives on. The last
        // close drops it to 0, removes the entry and ends the thread. A close with no matching
        // open computes -1 and also takes the ending branch.
        val shouldTerminate = synchronized(LOCK) {
            // Decrement reference count and terminate if last user
            val newCount = (writerRefCounts[writeThreadId] ?: 0) - 1
            if (newCount > 0) {
                writerRefCounts[writeThreadId] = newCount
                DatatransLog.debugWithTag(
                    "InsecureL2capConnection",
                    "Thread $writeThreadId ref count decreased to: $newCount"
                )
                false
            } else {
                writerRefCounts.remove(writeThreadId)
                DatatransLog.debugWithTag(
                    "InsecureL2capConnection",
                    "Thread $writeThreadId ref count decreased to 0, can be terminated"
                )
                true
            }
        }
        // Only attempt termination when count reaches 0
        if (shouldTerminate) {
            if (ThreadManager.get().terminate(writeThreadId)) {
                DatatransLog.debugWithTag(
                    "InsecureL2capConnection",
                    "Successfully terminated thread: $writeThreadId"
                )
            } else {
                DatatransLog.errorWithTag(
                    "InsecureL2capConnection",
                    "Error while closing blr writer thread"
                )
            }
        } else {
            DatatransLog.debugWithTag(
                "InsecureL2capConnection",
                "Thread $writeThreadId still has active connections, not quitting"
            )
        }
        // stop sets state to 3 if a close throws, so the logged status can differ from 2.
        stop()
        DatatransLog.debugWithTag("InsecureL2capConnection",
            "BT Connection is now closed (status: $state)")
    }

    /**
     * Each call builds a new L2capWriter with the streams, cipher and encoder as they are now. It
     * reports progress through onEvent with mark and hands its result to writeCallback, which
     * closes the link before calling onSend.
     */
    override fun read(
        channelInfo: ChannelInfo, mark: Long
    ): Int {
        // 在写线程中发送数据，并回调写出结果
        val writeRunnable = L2capWriter(
            "insecure_l2cap_write_thread$uuidType",
            accessoryId,
            uuidType,
            config.uuidType,
            channelInfo,
            keyCipher,
            encoder,
            outputStream,
            { writeResult, writeType, channel ->
                listener?.onEvent(writeResult, writeType, mark, channel)
            },
            writeCallback
        )

        val result = writeHandler?.post(writeRunnable) == true
        if (!result) {
            DatatransLog.errorWithTag(
                "InsecureL2capConnection",
                "blr message not posted"
            )
            // 如果消息未成功发布，返回写入错误状态
            return 1
        }
        // 消息发布成功，返回初始状态码
        return 0
    }

    /**
     * An empty type used only as the monitor for writerRefCounts.
     */
    private class ConnectionLock

    /**
     * Connects out to the accessory's PSM, bounded by a 20 s timeout, then either reports the
     * result or goes on to authenticate.
     */
    override fun attach(deviceInfo: DeviceInfo2, listener: ConnectionEventListener) {
        if (deviceInfo !is BlrAccessory) {
            DatatransLog.errorWithTag("InsecureL2capConnection", "invalid param to connect")
            return
        }
        state = 0
        errorCode = 0
        this.listener = listener
        this.accessoryId = deviceInfo.accessoryId
        this.psm = deviceInfo.psm
        // A missing BluetoothManager fails with -1107 and is reported at once.
        val bluetoothManager: BluetoothManager? = BluetoothSocketHelper.getContext().getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        if (bluetoothManager == null) {
            DatatransLog.errorWithTag("InsecureL2capConnection",
                "connect failed, get bt adapter null")
            errorCode = -1107
            state = 3
            this.listener?.onSend(config.uuidType, state, errorCode, accessoryId)
            DatatransLog.debugWithTag("InsecureL2capConnection",
                "blr connection result - status:$state, error:$errorCode")
            return
        }
        // getRemoteDevice expects an upper-case address, so the accessory's address is upper-cased
        // first.
        val device: BluetoothDevice? = bluetoothManager.adapter.getRemoteDevice(deviceInfo.address.uppercase())
        if (device == null) {
            DatatransLog.errorWithTag("InsecureL2capConnection",
                "get remote device failed, return")
            // This path returns before the try block, so no callback is made for it.
            state = 3
            errorCode = -1111
            return
        }

        DatatransLog.debugWithTag(
            "InsecureL2capConnection",
            "blr connect psm: $psm"
        )
        try {
            socket = device.createInsecureL2capChannel(psm)
            enableBrOptimize(requireNotNull(socket), deviceInfo.connectivityFlags)
            if (socket?.isConnected == false) {
                DatatransLog.debugWithTag(
                    "InsecureL2capConnection",
                    "start l2cap socket connect timer"
                )
                // Arms ConnectionTimeoutTask for 20000 ms. If it fires, its stop closes the
                // socket, so the blocking connect below throws and lands in the catch with
                // errorCode 1.
                connectHandler?.postDelayed(timeoutTask, 20000)
                socket?.connect()
            }
            // Reached only after connect returns, so state 1 means a connected socket with both
            // streams.
            inputStream = socket?.inputStream
            outputStream = socket?.outputStream
            state = 1
        } catch (e: IOException) {
            // A timeout keeps code 1; otherwise the platform error code is kept when available and
            // other I/O failures map to -1111.
            errorCode = if (errorCode == 1) {
                errorCode
            } else if (e is BluetoothSocketException) {
                e.errorCode
            } else {
                -1111
            }
            socket?.close()
            DatatransLog.errorWithTag(
                "InsecureL2capConnection",
                "connect blr socket failed"
            )
            // 如果连接失败，更新连接状态并清理当前实例
            state = 3
            stop()
        } finally {
            DatatransLog.debugWithTag("InsecureL2capConnection",
                "connection result status:$state, error:$errorCode")
            // finally runs after success and failure alike, so the timer is cancelled and its
            // thread ended before any callback.
            stopConnectTimer()
            // 根据通道类型判断直接回调或走认证流程
            if (uuidType == 3) {
                // uuidType 3 reports every outcome, failure included, without authenticating.
                DatatransLog.debugWithTag("InsecureL2capConnection",
                    "connect success for origin channel")
                listener?.onSend(config.uuidType, state, errorCode, accessoryId)
            } else if (state != 1) {
                // Other failures are reported directly; only a connected link with another
                // uuidType goes on to authenticate.
                listener?.onSend(config.uuidType, state, errorCode, deviceInfo.accessoryId)
            } else {
                authenticate(deviceInfo, config.uuidType, state, errorCode)
            }
        }
    }

    override fun setPaused(paused: Boolean) {
        // The flag lives on the encoder that is shared with the reader and every writer.
        encoder.paused = paused
    }

    /**
     * Starts an L2capReader on the shared executor with the present streams, cipher and encoder.
     * Incoming payloads reach readCallback and status reaches writeCallback. Call it once the link
     * is up and, when a key is used, after the cipher is set.
     */
    override fun resetState() {
        val readThreadId = "insecure_l2cap_read_thread$uuidType"
        ThreadManager.get().executor.execute(L2capReader(
            readThreadId,
            accessoryId,
            uuidType,
            config.uuidType,
            encoder,
            keyCipher,
            inputStream,
            readCallback,
            writeCallback
        ))
    }

    override fun getStatus(): Int {
        return state
    }

    /**
     * Closes input, output and socket in that order. An exception skips the rest and sets state 3.
     * The fields keep their references afterwards.
     */
    override fun stop() {
        try {
            inputStream?.close()
            outputStream?.close()
            socket?.close()
            DatatransLog.debug("clear blr connection, close socket")
        } catch (e: Exception) {
            state = 3
        }
    }

    /**
     * Called by attach with the connect result. An existing secret key builds the cipher and
     * reports at once; otherwise AuthHandshake runs on the socket with an AuthCallback holding
     * this connection and the pending result. A null socket returns with no callback.
     */
    @Throws(CryptoException::class, IOException::class)
    fun authenticate(deviceInfo: AccessoryInfo, channelType: Int, status: Int, error: Int) {
        // 检查socket是否已初始化
        val socket = socket ?: run {
            DatatransLog.errorWithTag("InsecureL2capConnection",
                "socket is null, auth failed")
            return
        }

        // 获取设备的安全密钥参数
        val keyParams = deviceInfo.secretKey

        // 如果安全密钥参数不为空，则设置密钥并回调连接结果
        if (keyParams != null) {
            keyCipher = BtSecureDecorator(keyParams)
            listener?.onSend(channelType, status, error, deviceInfo.accessoryId)
            DatatransLog.debugWithTag(
                "InsecureL2capConnection",
                "insecure auth ignore, secret key exist. channelType: $channelType, accId: ${deviceInfo.accessoryId}"
            )
        } else {
            // 如果安全密钥参数为空，则启动认证流程
            DatatransLog.debugWithTag("InsecureL2capConnection",
                "insecure auth start")
            AuthHandshake(
                deviceInfo, socket, AuthCallback(deviceInfo, this, channelType, status, error)
            ).start()
        }
    }

    /**
     * stop l2cap socket connect timer
     */
    fun stopConnectTimer() {
        DatatransLog.debugWithTag(
            "InsecureL2capConnection",
            "stop l2cap socket connect timer, quit thread: insecure_l2ca_connect$uuidType"
        )
        // Cancels a pending timeout first, then ends the connect thread that init took a looper
        // from.
        connectHandler?.removeCallbacks(timeoutTask)
        ThreadManager.get().terminate("insecure_l2ca_connect$uuidType")
    }

    /**
     * l2cap socket连接超时Task
     */
    private inner class ConnectionTimeoutTask : Runnable {
        /**
         * Runs on the connect thread when connect outlasts 20 s; the catch in attach keeps the
         * errorCode 1 set here.
         */
        override fun run() {
            DatatransLog.errorWithTag(
                "InsecureL2capConnection",
                "l2cap socket connect timeout with uuidType: $uuidType"
            )
            state = 3
            errorCode = 1
            // Closing the socket here is what aborts the pending connect.
            stop()
        }
    }
}
