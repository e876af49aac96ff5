/*
 * Runs one Bluetooth RFCOMM link to an accessory. connect opens an insecure RFCOMM socket in up to
 * three attempts. It then either reports the result directly (channelType 3) or authenticates and
 * installs a BtSecureDecorator built from a stored or negotiated secret key. Once connectSocket
 * has set state 1 and readerRunning, startReader runs BtReader on a pooled thread. BtReader reads
 * length-prefixed frames with optional CRCs, decrypts them outside secure mode and hands them to
 * the listener, while writeFrame encrypts outgoing frames and writes them to the output stream.
 * The reader, writer and auth callbacks share state, errorCode, the streams and secureDecorator,
 * and any of them can move state to 3 and report it through listener.onSend.
 */
package app.shared

import app.accessory.AccessoryInfo
import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.bluetooth.BluetoothSocketException
import android.bluetooth.OplusBluetoothDevice
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import galnorix.BtSecureDecorator
import galnorix.AuthHandshake
import galnorix.SigmaAuthSession
import authparams.AuthPack
import buffer.BufferPool
import bytes.KeyCache
import app.hex.bytesToHex
import app.hex.bytesToHexRange
import app.psm.BtConnectParams
import app.psm.ConnectionEventListener
import protocol.message.Frame
import com.oplus.pantaconnect.datatrans.platform.services.FrameworkService
import com.oplus.peldato.datatrans.security.AuthFalseCount
import connectconfig.ConnectConfigStore
import crypto2.CryptoException2
import crypto2.SecretKeyParams
import device2.DeviceInfo2
import util.AddressFormatter
import connection.raw.ConnectRequest
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.UUID
import keyexchange.SigmaClient
import keystore.KeyPairStore
import kotlinx.coroutines.runBlocking
import datatrans.logging.DatatransLog
import protocol.message.MessageParseException
import protocol.message.PacketWriter
import error.CardPayload
import blr.BtUuidParam
import error.AttestationWrapException
import thread.ThreadManager
import app.bluetooth.BluetoothSocketHelper
import app.bluetooth.ByteLogUtil

/**
 * channelType selects the mode. 3 is secure mode, where no decorator is used; any other value
 * needs a secret key and encrypts and decrypts every frame. The looper created in init backs
 * handler, which the retry path uses to cancel a pending timeoutTask.
 */
class InsecureBtRfConnection(val channelType: Int, connectParams: BtConnectParams) : BtConnection(connectParams.channelId, connectParams) {
    /**
     * Copied from the accessory in connect. For top protocols 10 and 8, a value above 0 (with
     * isInited true) opens the enhanced socket on this port instead of by UUID.
     */
    var rfcommPort: Int = 0
    /**
     * Null until openChannel, authenticate or an auth listener builds one from a secret key.
     * Outside secure mode, while it is null, readFrame stops the reader and writeFrame sets state
     * 6.
     */
    var secureDecorator: BtSecureDecorator? = null
    /**
     * For top protocols 10 and 8, and for the second connect attempt, a null adapter on this
     * factory means no socket is created on that path.
     */
    val socketFactory = FastInsecureRfcommImpl.getInstance()

    /**
     * Reads frames off inputStream until the stream fails, a frame is rejected or readerRunning is
     * cleared. It then closes the connection and reports the final state once. Each startReader
     * call creates a new instance, and its small buffers are reused across frames.
     */
    inner class BtReader : Runnable {

        // Taken from BufferPool for each frame and handed to the listener by dispatchFrame;
        // replaced on the next frame.
        var readBuffer: CardPayload? = null
        // Payload size parsed from the 2-byte header; dispatchFrame decrypts exactly this many
        // bytes.
        var frameLength: Int = 0
        // These three 2-byte buffers are overwritten on every frame. The header buffer holds the
        // big-endian payload length, lengthCrcBuf holds its CRC and payloadCrcBuf holds the
        // payload CRC.
        val payloadCrcBuf = ByteArray(2)
        val lengthCrcBuf = ByteArray(2)
        val headerBuf = ByteArray(2)
        // Backing array of readBuffer, assigned in readFrame before the payload is read into it.
        lateinit var payloadBuffer: ByteArray

        override fun run() {
            DatatransLog.error(
                TAG,
                "initialized BT Reader acc:".plus(accessoryId)
            )

            // dispatchFrame catches its own exceptions, so only a false result from readFrame or
            // an IOException leaves this loop.
            while (readerRunning) {
                try {
                    if (readFrame()) {
                        dispatchFrame()
                    } else {
                        break
                    }
                } catch (e: IOException) {
                    // Clearing readerRunning ends the while loop, and the shared cleanup below
                    // runs next.
                    readerRunning = false
                    state = 3
                    DatatransLog.errorWithThrowable(
                        TAG,
                        "BTReaderThread IOexception " + "with" + " uuname: ".plus(
                            AddressFormatter.getMaskedAddress(
                                config.getValueText()
                            )
                        ),
                        e
                    )
                }
            }

            // Every exit from the loop reaches this cleanup, whether readFrame returned false or
            // an IOException was thrown. The final state is always 3 and errorCode 1, unless a
            // payload CRC mismatch already set errorCode 2.
            closeConnection()
            state = 3
            if (errorCode != 2) {
                errorCode = 1
            }
            readerRunning = false

            DatatransLog.warn(
                TAG,
                "BT Connection closed - Accessory : ".plus(accessoryId) + "，this"
            )

            // The listener hears of the close only when isInited is true.
            if (isInited()) {
                listener?.let { ConnectionEventListener ->
                    ConnectionEventListener.onSend(
                        connectType,
                        state,
                        errorCode,
                        accessoryId
                    )
                }
            }

            DatatransLog.debug(TAG, "BT Connection status: ".plus(state) + " !")
        }

        // Reads in this order: a 2-byte big-endian length, a 2-byte length CRC if
        // frameChannel.crcEnabled, the payload, then a 2-byte payload CRC if enabled. Returns true
        // only when the whole frame was read and every enabled CRC matched. A false result makes
        // run close the connection.
        fun readFrame(): Boolean {
            val startTime = System.currentTimeMillis()
            // Requires the state 1 that connectSocket sets; in any other state the reader ends on
            // its first call.
            if (!readerRunning || state != 1) {
                return false
            }

            // Outside secure mode a frame cannot be decrypted without the decorator, so the reader
            // stops instead of passing ciphertext on.
            if (!isSecureMode() && secureDecorator == null) {
                DatatransLog.error(
                    TAG,
                    "insecure not auth, decorator is null. quit."
                )
                return false
            }

            var readCount = inputStream?.read(headerBuf, 0, 2)

            // 读报错, 尝试重新读取 1 字节
            if (2 != readCount) {
                readCount = inputStream?.read(headerBuf, 1, 1)
                if (readCount!! <= 0 /** 读取到末尾 或错误 */) {
                    DatatransLog.error(TAG, "Error reading payload length")
                    return false
                }
            }

            // The length CRC covers only the two header bytes, so a corrupted length is rejected
            // before any payload buffer is sized from it.
            if (frameChannel.crcEnabled) {
                readCount = inputStream?.read(lengthCrcBuf, 0, 2)
                if (2 != readCount) {
                    inputStream?.read(lengthCrcBuf, 1, 1)
                }
                DatatransLog.debug(
                    TAG,
                    "receive data length crc:".plus(lengthCrcBuf.bytesToHex())
                )
                if (!verifyCrc(
                        2,
                        headerBuf,
                        "payload length",
                        lengthCrcBuf
                    )
                ) {
                    DatatransLog.warn(TAG, "payloadLen crc verify failed!")
                    return false
                }
            }

            // Get payload byte array
            val frameSize: Int = (headerBuf[0].toInt() and 0xff shl 8) or (headerBuf[1].toInt() and 0xff)
            // frameSize is built from the header bytes. For example, 0x01 0x2C give (0x01 shl 8)
            // or 0x2C = 300. Masking with 0xff keeps a byte such as 0x9C from sign-extending, so
            // the range is 0 to 65535.
            frameLength = frameSize

            // A zero length still obtains a buffer; the read loop below is then skipped.
            readBuffer = BufferPool.obtainBuffer(frameSize, false)
            payloadBuffer = readBuffer!!.array()

            var bytesRemaining = frameSize
            var offset = 0

            // read can return fewer bytes than asked, so the loop continues from offset. For 300
            // bytes, a 200-byte read leaves 100 to read at offset 200. A result of -1 means the
            // stream ended mid-frame.
            while (bytesRemaining > 0) {
                val bytesRead = inputStream!!.read(payloadBuffer, offset, bytesRemaining)
                if (bytesRead == -1) { // Handle case where InputStream is closed
                    DatatransLog.error(
                        TAG,
                        "Error reading in Bluetooth socket"
                    )
                    return false
                }
                bytesRemaining -= bytesRead
                offset += bytesRead
            }

            ByteLogUtil.logBytes(
                "-insecureRfcomm receive data",
                readBuffer!!.array(),
                0,
                frameLength
            )

            if (frameChannel.crcEnabled) {
                readCount = inputStream?.read(payloadCrcBuf, 0, 2)
                if (2 != readCount) {
                    DatatransLog.debug(
                        TAG,
                        "receive payload crc 1st " +  "0x" + payloadCrcBuf.bytesToHex()
                    )
                    inputStream?.read(payloadCrcBuf, 1, 1)
                }
                DatatransLog.debug(
                    TAG,
                    "receive payload crc " + " 0x" + payloadCrcBuf.bytesToHex()
                )
                if (!verifyCrc(
                        readBuffer!!.size(),
                        readBuffer!!.array(),
                        "payload",
                        payloadCrcBuf
                    )
                ) {
                    DatatransLog.warn(TAG, "payload crc verify failed!")
                    // errorCode 2 survives the cleanup in run, which otherwise sets 1, so the
                    // listener can tell a payload CRC mismatch from a closed stream.
                    errorCode = 2
                    return false
                }
            }

            val endTime = System.currentTimeMillis()
            DatatransLog.verbose(
                TAG,
                "BT READ Len:" + frameLength + " cost:" + (endTime - startTime)
            )

            return true
        }

        // Compares the CRC from ByteLogUtil.computeCrc over the data with the 2 received bytes
        // read big-endian, so 0xAB 0xCD gives 0xABCD. On a mismatch it logs both values, plus the
        // data in hex when debug logging is on. tag only names the field in the log.
        fun verifyCrc(
            dataLen: Int,
            byteArray: ByteArray,
            tag: String,
            protocolCrcBuf: ByteArray
        ): Boolean {
            val computeCrc = ByteLogUtil.computeCrc(0, dataLen, byteArray)
            val frameCrc1 = protocolCrcBuf[0].toInt() and 0xff shl 8
            val frameCrc2 = protocolCrcBuf[1].toInt() and 0xff

            val result = computeCrc == (frameCrc1 or frameCrc2)
            if (!result) {
                DatatransLog.error(
                    TAG,
                    "CRC ERROR in $tag, computeCrc:" +
                            Integer.toHexString(computeCrc) + " expect Crc:" + protocolCrcBuf.bytesToHex()
                )
                if (FrameworkService.debugEnabled) {
                    DatatransLog.debug(TAG, byteArray.bytesToHexRange(0, dataLen))
                }
            }
            return result
        }

        // Outside secure mode the frame is decrypted in place. decrypt returns the plaintext
        // length, which becomes the payload length before the buffer is refreshed from the array.
        // Any exception is logged and that frame is not delivered, while the reader keeps running.
        fun dispatchFrame() {
            try {
                if (!isSecureMode()) {
                    val payload = readBuffer!!
                    val decorator = secureDecorator!!
                    val bytes = readBuffer!!.array()
                    payload.setLength(decorator.cipher.decrypt(0, frameLength, bytes))
                    payload.update(bytes)
                }
                // In secure mode the frame reaches the listener exactly as read.
                listener?.onReceive(connectType, accessoryId, readBuffer)
            } catch (e: Exception) {
                DatatransLog.warnThrowable(TAG, "", e)
            }
        }
    }

    /**
     * Receives the outcome of the sigma handshake started by authenticate. channel, previousState
     * and previousError are the values from connect, reported back on success as the connection
     * result.
     */
    class SigmaAuthListener(
        private val accessory: AccessoryInfo,
        private val connection: InsecureBtRfConnection,
        private val channel: Int,
        private val previousState: Int,
        private val previousError: Int
    ) : SigmaAuthSession.SigmaAuthCallback {

        /**
         * Reports state 3 with the code supplied by the session, then closes the socket.
         */
        override fun onAuthFailed(errorCode: Int) {
            val accountId = accessory.accessoryId
            connection.state = 3
            connection.errorCode = errorCode
            connection.listener!!.onSend(
                connection.connectType,
                connection.state,
                connection.errorCode,
                accountId
            )
            connection.closeConnection()
        }

        /**
         * Stores the key on the accessory, so a later authenticate for it skips the handshake. The
         * decorator is installed before the listener hears of success, so writes made from that
         * callback can be encrypted.
         */
        override fun onAuthKey(secretKey: SecretKeyParams) {
            DatatransLog.verbose(
                TAG,
                "peerAuthCodeVersion" + accessory.insecureBtAuthVersion
            )
            accessory.secretKey = secretKey
            val secureDecorator = BtSecureDecorator(secretKey)
            connection.secureDecorator = secureDecorator
            connection.listener!!.onSend(
                channel,
                previousState,
                previousError,
                accessory.accessoryId
            )
        }
    }

    /**
     * Plays the same role as SigmaAuthListener for the AuthHandshake path. A failure here always
     * reports errorCode -1140, the same code openChannel uses when no key is stored.
     */
    class PlainAuthListener(
        private val accessory: AccessoryInfo,
        private val connection: InsecureBtRfConnection,
        private val channel: Int,
        private val previousState: Int,
        private val previousError: Int
    ) : AuthHandshake.AuthListener {

        override fun onAuthFailed() {
            val accountId = accessory.accessoryId
            connection.state = 3
            connection.errorCode = -1140
            connection.listener!!.onSend(
                connection.connectType,
                connection.state,
                connection.errorCode,
                accountId
            )
            connection.closeConnection()
        }

        /**
         * Same order as the sigma path: key stored, decorator installed, then the success reported
         * with the values from connect.
         */
        override fun onAuthenticated(secretKey: SecretKeyParams) {
            accessory.secretKey = secretKey
            val secureDecorator = BtSecureDecorator(secretKey)
            connection.secureDecorator = secureDecorator
            connection.listener!!.onSend(
                channel,
                previousState,
                previousError,
                accessory.accessoryId
            )
        }
    }

    /**
     * One looper per channel id. If ThreadManager returns none, handler is left unchanged.
     */
    init {
        val looper: Looper? = ThreadManager.getInstance().createLooper("BT_CONNECT_" + connectParams.channelId)
        if (looper != null) {
            handler = Handler(looper)
        }
    }

    /**
     * Adds a key check on top of the base channel opening. The base result is returned unless it
     * is 1, and in secure mode 1 passes straight through. Otherwise the accessory must already
     * hold a secret key; without one the caller gets 3, the listener gets -1140 and the socket is
     * closed.
     */
    override fun openChannel(
        deviceInfo2: DeviceInfo2?,
        connectRequest: ConnectRequest
    ): Int {
        val ret = super.openChannel(deviceInfo2, connectRequest)
        if (ret != 1) {
            return ret
        }

        if (isSecureMode()) {
            return ret
        }

        // Returns state, which is 3 here, matching the missing-key result below.
        if (deviceInfo2 == null) {
            DatatransLog.warn(
                TAG,
                "insecure connection open failed, acc is null. quit."
            )
            state = 3
            return state
        }

        val accessory = deviceInfo2 as AccessoryInfo
        val key = accessory.secretKey
        if (key == null) {
            DatatransLog.warn(
                TAG,
                "insecure connection open failed, secret key is empty. quit."
            )

            // callback connection error state
            val accountId = accessory.accessoryId
            state = 3
            errorCode = -1140
            listener!!.onSend(connectType, state, errorCode, accountId)

            // close connection
            closeConnection()
            return state
        } else {
            // This decorator is what readFrame, dispatchFrame and writeFrame need outside secure
            // mode.
            secureDecorator = BtSecureDecorator(key)
        }

        return ret
    }

    /**
     * Resets state, errorCode and readerRunning, checks the accessory and config, then opens the
     * socket. previousState holds connectType at entry and is the first argument of each onSend
     * here. Returns before the try skip connectAck. Once the try starts, the finally always
     * acknowledges, then either reports or, in insecure mode with state 1, authenticates.
     */
    override fun connect(deviceInfoParam: DeviceInfo2?, listener: ConnectionEventListener) {
        val previousState = connectType
        state = 0
        errorCode = 0
        readerRunning = false
        this.listener = listener

        if (deviceInfoParam !is AccessoryInfo) {
            DatatransLog.warn(TAG, "invalid param to connect")
            return
        }

        val config = config
        if (config !is BtUuidParam) {
            DatatransLog.warn(TAG, "invalid param to connect")
            return
        }
        // accessoryId and rfcommPort must be set before connectSocket, which reads rfcommPort to
        // choose the kind of socket.
        accessoryId = deviceInfoParam.accessoryId
        rfcommPort = deviceInfoParam.rfcommPort
        val deviceInfo = deviceInfoParam as AccessoryInfo

        val bluetoothManager =
            BluetoothSocketHelper.getContext()
                .getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        // With no adapter, 3 and -1107 are reported right away and no socket is made.
        if (bluetoothManager.adapter == null) {
            DatatransLog.error(
                TAG,
                "Connect failed, cause get bt adapter return null"
            )
            errorCode = -1107
            state = 3
            this.listener?.onSend(
                previousState,
                3,
                -1107,
                accessoryId
            )
            DatatransLog.verbose(
                TAG,
                "BT Connection result -" + " status:" + state + " _error:" + errorCode
            )
            return
        }

        remoteDevice = bluetoothManager.adapter.getRemoteDevice(deviceInfo.address)
        // Returns with state 3 and -1111 without a listener callback.
        if (remoteDevice == null) {
            DatatransLog.error(
                TAG,
                "getRemoteDevice failed, returning...",
            )
            state = 3
            errorCode = -1111
            return
        }

        try {
            connectSocket(deviceInfoParam)
        } catch (e: IOException) {
            // On Android 14 and later a BluetoothSocketException carries its own error code. A
            // code of 0 is replaced with -1131, so a failure is never reported as 0. Other
            // IOExceptions and older versions use -1111.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
                errorCode = if (e is BluetoothSocketException) e.errorCode else -1111
                if (errorCode == 0){
                    errorCode = -1131
                }
            }else{
                errorCode = -1111
            }
            DatatransLog.warn(
                TAG,
                "Connect failed with ".plus(AddressFormatter.getMaskedAddress(config.uuid.toString()))
                    .plus(" cause: ")
                    .plus(e)
                    .plus(" error: ").plus(errorCode)
            )
            state = 3
            closeConnection()
        } finally {
            DatatransLog.verbose(
                TAG,
                "BT Connection result status:" + state + " ,error:" + errorCode
            )
            // connectAck runs on success and failure alike, before the listener or authentication
            // sees the result.
            connectAck()

            if (isSecureMode()) {
                DatatransLog.debug(
                    TAG,
                    "BT connect success for origin channel."
                )
                this.listener!!.onSend(previousState, state, errorCode, deviceInfo.accessoryId)
            } else {
                // Authentication runs only over a connected socket; any failed state is reported
                // as it stands.
                if (state == 1) {
                    // previousState is passed as channelId and is what the auth listeners report
                    // back on success.
                    authenticate(deviceInfo, previousState, state, errorCode)
                } else {
                    this.listener!!.onSend(previousState, state, errorCode, deviceInfo.accessoryId)
                }
            }
        }
    }

    /**
     * Opens and connects rfCommSocket in up to three attempts, then sets inputStream,
     * outputStream, state 1 and readerRunning. The first socket depends on topProtocol. If it
     * fails, an enhanced UUID socket with flag -1 is tried, then a default insecure socket with
     * setHasTriedFlags(true). An IOException from that last connect reaches connect's handler.
     * When no socket can be created, state becomes 3 and the streams are not touched.
     */
    @SuppressLint("MissingPermission")
    @VisibleForTesting
    fun connectSocket(accountInfo: AccessoryInfo) {
        val frameProtocol: Byte = accountInfo.frameType
        // The accessory's frame type is applied to frameChannel before the socket opens, so reads
        // and writes after connection use this accessory's framing.
        frameChannel.setProtocol(frameProtocol)

        val startTime = System.currentTimeMillis()
        val uuidString = config.getValueText()
        DatatransLog.verbose(
            TAG, "Connect to insecureRfcomm, addr: ".plus(
                AddressFormatter.mask(
                    accountInfo.address
                )
            ).plus(" uuid: ").plus(AddressFormatter.getMaskedAddress(uuidString)).plus(",rfcommPort: ").plus(rfcommPort)
        )

        // Protocols 10 and 8 try the enhanced Oplus RFCOMM socket first
        val topProtocol: Byte = accountInfo.topProtocol
        rfCommSocket = if (topProtocol.toInt() == 10 || topProtocol.toInt() == 8) {
            // With a known port and isInited true, the socket targets that RFCOMM port with flag
            // 1. An error while creating it yields null rather than a UUID fallback.
            if (rfcommPort > 0 && isInited()) {
                val device: BluetoothDevice = remoteDevice!!
                val port = rfcommPort
                if (BluetoothSocketHelper.supportsEnhanceRfcomm(device) && socketFactory.oplusAdapter != null) {
                    try {
                        DatatransLog.verbose(
                            "FastInsecureRfcommImpl",
                            "createFastInsecureRfcommSocketWithPort with port: " + port
                        )
                        OplusBluetoothDevice(device).createEnhanceInsecureRfcommSocket(port, 1)
                    } catch (e: Throwable) {
                        DatatransLog.warn(
                            "FastInsecureRfcommImpl",
                            "createFastInsecureRfcommSocketWithPort failed, e:" + e
                        )
                        null
                    }
                } else {
                    null
                }
            } else {
                // Without a port, the enhanced UUID method is looked up by reflection and invoked
                // with flag 1. A reflection failure falls back to the platform
                // createInsecureRfcommSocketToServiceRecord.
                val device: BluetoothDevice = remoteDevice!!
                val uuid = (config as BtUuidParam).uuid
                if (BluetoothSocketHelper.supportsEnhanceRfcomm(device) && socketFactory.oplusAdapter != null) {
                    var enhanceSocket: BluetoothSocket? = null
                    try {
                        DatatransLog.verbose(
                            "FastInsecureRfcommImpl",
                            "use createEnhanceInsecureRfcommSocketToServiceRecord"
                        )
                        val oplusDevice = OplusBluetoothDevice(device)
                        val declaredMethod: Method? = OplusBluetoothDevice::class.java.getDeclaredMethod(
                            "createEnhanceInsecureRfcommSocketToServiceRecord",
                            UUID::class.java,
                            Int::class.javaPrimitiveType
                        )
                        if (declaredMethod != null) {
                            declaredMethod.isAccessible = true
                            enhanceSocket = declaredMethod.invoke(oplusDevice, uuid, 1) as BluetoothSocket
                        }
                    } catch (ex: NoSuchMethodException) {
                        DatatransLog.warn("FastInsecureRfcommImpl", "use fast rfcomm failed1, e:" + ex)
                    } catch (ex: IllegalAccessException) {
                        DatatransLog.warn("FastInsecureRfcommImpl", "use fast rfcomm failed2, e:" + ex)
                    } catch (ex: InvocationTargetException) {
                        DatatransLog.warn("FastInsecureRfcommImpl", "use fast rfcomm failed3, e:" + ex)
                    }
                    enhanceSocket ?: run {
                        DatatransLog.verbose("FastInsecureRfcommImpl", "use default InsecureRfcommSocket")
                        device.createInsecureRfcommSocketToServiceRecord(uuid)
                    }
                } else {
                    // Without enhanced-socket support no socket is made here, which ends in state
                    // 3 at the check below.
                    null
                }
            }
        } else {
            // Every other top protocol uses the helper's plain insecure socket on the first
            // attempt.
            BluetoothSocketHelper.createInsecureRfcommSocket(
                remoteDevice!!,
                (config as BtUuidParam).uuid
            )
        }

        var connectFailedReason: Int
        if (rfCommSocket != null) {
            // setHasTriedFlags is false for the first two attempts and true only for the last.
            setHasTriedFlags(false)
            // A socket that already reports connected is used as is, skipping every retry.
            if (!rfCommSocket!!.isConnected) {
                try {
                    rfCommSocket!!.connect()
                    connectFailedReason = -1111
                } catch (e: IOException) {
                    connectFailedReason = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
                        if (e is BluetoothSocketException) e.errorCode else -1111
                    }  else{
                        -1111
                    }
                    // Closing the failed socket and waiting 1 s comes before each retry.
                    rfCommSocket!!.close()
                    Thread.sleep(1000)
                    DatatransLog.warn(
                        TAG,
                        "use fast connect insecureRfcomm failed, " + "retry with default flag, " + e.stackTraceToString()
                    )
                    val device: BluetoothDevice = remoteDevice!!
                    val rfcommParams = config as BtUuidParam
                    val uuid = rfcommParams.uuid
                    // The retry uses flag -1 instead of 1 and checks only the factory's adapter,
                    // not the per-device support check made for the first socket.
                    val retrySocket: BluetoothSocket? = if (socketFactory.oplusAdapter != null) {
                        var enhanceSocket: BluetoothSocket? = null
                        try {
                            DatatransLog.verbose(
                                "FastInsecureRfcommImpl",
                                "createEnhanceInsecureRfcommSocketToServiceRecord with -1"
                            )
                            val oplusDevice = OplusBluetoothDevice(device)
                            val declaredMethod: Method? = OplusBluetoothDevice::class.java.getDeclaredMethod(
                                "createEnhanceInsecureRfcommSocketToServiceRecord",
                                UUID::class.java,
                                Int::class.javaPrimitiveType
                            )
                            if (declaredMethod != null) {
                                declaredMethod.isAccessible = true
                                enhanceSocket = declaredMethod.invoke(oplusDevice, uuid, -1) as BluetoothSocket
                            }
                        } catch (ex: NoSuchMethodException) {
                            DatatransLog.warn("FastInsecureRfcommImpl", "use fast rfcomm failed1, e:" + ex)
                        } catch (ex: IllegalAccessException) {
                            DatatransLog.warn("FastInsecureRfcommImpl", "use fast rfcomm failed2, e:" + ex)
                        } catch (ex: InvocationTargetException) {
                            DatatransLog.warn("FastInsecureRfcommImpl", "use fast rfcomm failed3, e:" + ex)
                        }
                        enhanceSocket ?: run {
                            DatatransLog.verbose("FastInsecureRfcommImpl", "use default InsecureRfcommSocket")
                            device.createInsecureRfcommSocketToServiceRecord(uuid)
                        }
                    } else {
                        null
                    }
                    rfCommSocket = retrySocket
                    if (retrySocket == null) {
                        DatatransLog.error(
                            TAG,
                            "createInsecureRfcommSocket failed, returning...",
                        )
                        state = 3
                        errorCode = -1111
                        return
                    }

                    // Any pending timeoutTask on handler is removed before the retry connect.
                    handler?.let { h2 ->
                        timeoutTask?.let { task ->
                            h2.removeCallbacks(
                                task
                            )
                        }
                    }
                    setHasTriedFlags(false)
                    try {
                        rfCommSocket?.connect()
                    } catch (e2: IOException) {
                        retrySocket.close()
                        Thread.sleep(1000)
                        DatatransLog.warn(
                            TAG,
                            "retryConnectInsecureRfcommWithEnhance failed again, use default insecureRfcomm last time"
                        )
                        // Last attempt: the same plain helper socket that other protocols use
                        // first.
                        rfCommSocket = BluetoothSocketHelper.createInsecureRfcommSocket(
                            remoteDevice!!,
                            rfcommParams.uuid
                        )
                        if (rfCommSocket == null) {
                            DatatransLog.error(
                                TAG,
                                "createInsecureRfcommSocket again failed, returning...",
                            )
                            state = 3
                            errorCode = -1111
                            return
                        }
                        handler?.let { h2 ->
                            timeoutTask?.let { task ->
                                h2.removeCallbacks(
                                    task
                                )
                            }
                        }
                        setHasTriedFlags(true)
                        // This connect is not caught here. If it fails, the IOException leaves
                        // connectSocket, and connect sets the error state and closes the
                        // connection.
                        rfCommSocket?.connect()
                    }
                }
            } else {
                connectFailedReason = -1111
            }
            val usedTime = System.currentTimeMillis() - startTime
            DatatransLog.verbose(
                TAG,
                "uuid: " + AddressFormatter.getMaskedAddress(uuidString) + " connectInsecureRfcommSocketCost: " + usedTime
            )
            // displayName comes from the connected socket's remote device.
            accountInfo.displayName = if (rfCommSocket == null) "invalid bt device" else BluetoothSocketHelper.getDeviceName(
                rfCommSocket!!.remoteDevice
            )
            // These writes make the connection usable: readFrame and writeFrame both require state
            // 1, and the reader loop runs only while readerRunning is true.
            inputStream = rfCommSocket?.inputStream
            outputStream = rfCommSocket?.outputStream
            state = 1
            DatatransLog.debug(TAG, "BT ReaderThread ready")
            readerRunning = true
        } else {
            connectFailedReason = -1111
        }

        // Reached with a null socket only when no first socket could be created;
        // connectFailedReason is then -1111.
        if (rfCommSocket == null) {
            DatatransLog.error(
                TAG,
                "createInsecureRfcommSocket failed, returning...",
            )
            state = 3
            errorCode = connectFailedReason
            return
        }
    }

    /**
     * Runs after a successful insecure connect. A stored secret key skips the handshake. Otherwise
     * the sigma path is used when the accessory supports it, else AuthHandshake. The handshake
     * result arrives later through the listener classes, which report channelId, channelState and
     * channelError on success.
     */
    fun authenticate(
        acc: AccessoryInfo,
        channelId: Int,
        channelState: Int,
        channelError: Int
    ) {
        if (rfCommSocket == null) {
            DatatransLog.warn(TAG, "socket is null, auth failed.")
            return
        }

        // 带有密钥，直接回调连接成功
        val secretKey = acc.secretKey
        if (secretKey != null) {
            secureDecorator = BtSecureDecorator(secretKey)
            listener!!.onSend(channelId, channelState, channelError, acc.accessoryId)
            DatatransLog.verbose(
                TAG,
                "insecure auth ignore, " + "secret key exist. channelType:" + connectType + " accId:" + acc.accessoryId
            )
            return
        }

        // 走认证
        DatatransLog.verbose(TAG, "insecure auth start, " + "is sigmaAuth: " + acc.isSupportSigma)
        if (acc.isSupportSigma) {
            val listener =
                SigmaAuthListener(acc, this, channelId, channelState, channelError)
            val session = SigmaAuthSession(acc, rfCommSocket!!, listener)
            session.initiator = true
            SigmaAuthSession.SigmaAuthEvent.CLIENT_SEND_REQUEST.apply(session)
            // The session fails with 3003 after too many recent failures, and with 3001 when the
            // config, key pair, message or frame is missing.
            val count: AuthFalseCount = SigmaAuthSession.getAuthFalseCount(acc.address)
            // Too many failed attempts within five minutes block the auth
            if (System.currentTimeMillis() - count.lastFailTime < 300000L && count.failCount >= 5) {
                DatatransLog.error("SigmaAuth-sigmatrack", "insecure auth error MAX.")
                session.fail(3003)
            } else if (ConnectConfigStore.getConnectConfig() == null) {
                DatatransLog.error(
                    "SigmaAuth-sigmatrack",
                    "insecure auth error. Client auth pack, Connect config not found!"
                )
                session.fail(3001)
            } else {
                DatatransLog.debug("SigmaAuth-sigmatrack", "insecure auth, Client get sigma")
                val sigmaClient = SigmaClient()
                val deviceId = acc.protocolDeviceId.bytesToHex()
                var authFrame: Frame? = null
                // runBlocking holds this thread until the client is prepared, so its sigma
                // handshake is ready on the next line.
                runBlocking { sigmaClient.prepare(deviceId) }
                session.handshake = sigmaClient.sigma
                val authReq = AuthPack()
                authReq.version = 3
                val authConfig = session.keyInfo
                // The key pair is found by the session's keyInfo deviceId, keyType and alias;
                // without it the session fails with 3001.
                val keyPairInfo = KeyPairStore.find(authConfig.deviceId, authConfig.keyType, authConfig.alias)
                if (keyPairInfo == null) {
                    DatatransLog.error("SigmaAuth-sigmatrack", "insecure auth error. Client keyPairInfo not found!")
                    session.fail(3001)
                } else {
                    DatatransLog.debug(
                        "SigmaAuth-sigmatrack",
                        "insecure auth, Client generate AuthPack, connectConfig = " + keyPairInfo
                    )
                    // The key data is cached before message 1 is created from the handshake.
                    KeyCache.put(keyPairInfo.keyData)
                    val sigmaData = AuthPack.AuthPackBody()
                    try {
                        sigmaData.msg = session.handshake.createMsg1()
                        sigmaData.deviceId = SigmaClient().createSalt()
                    } catch (e: AttestationWrapException) {
                        DatatransLog.warnThrowable("SigmaAuth-sigmatrack", "Sigma Request Exception\uff1a", e)
                        session.fail(3001)
                        return
                    }
                    authReq.body = sigmaData
                    DatatransLog.debug("SigmaAuthFrameUtils-sigmatrack", "composeAccessoryAuthReq: " + authReq)
                    // Frame: type, digit count of the sigma length, sigma length, sigma, 6-byte salt
                    val sigmaLength = authReq.body.msg.length.toString()
                    val length = sigmaLength.length
                    val headerLength = sigmaLength.length + 2
                    // For example, a 120-character sigma gives sigmaLength "120", length 3 and
                    // headerLength 5. The buffer is then 120 + 5 + 6 = 131 bytes: 1 version byte,
                    // 1 digit-count byte, 3 digits, 120 sigma characters and 6 salt bytes.
                    val writer = PacketWriter.ofBoolean(authReq.body.msg.length + headerLength + 6, false)
                    try {
                        writer.writeByte(authReq.version)
                        writer.writeInt(length.toLong(), 1)
                        writer.writeStringPadded(sigmaLength, sigmaLength.length)
                        val sigma = authReq.body.msg
                        writer.writeStringPadded(sigma, sigma.length)
                        writer.writeInt(authReq.body.deviceId, 6)
                        authFrame = writer.buffer
                    } catch (e: MessageParseException) {
                        DatatransLog.warnThrowable("SigmaAuthFrameUtils-sigmatrack", "", e)
                    }
                    if (authFrame == null) {
                        DatatransLog.error("SigmaAuth-sigmatrack", "insecure auth failed, compose error")
                        session.fail(3001)
                    } else {
                        // The composed frame goes out through the session as type 43.
                        session.sendFrame(43, authFrame.getPayload())
                    }
                }
            }
        } else {
            val listener =
                PlainAuthListener(acc, this, channelId, channelState, channelError)
            // The result of this handshake arrives through PlainAuthListener.
            AuthHandshake(acc, rfCommSocket!!, listener).start()
        }
    }

    /**
     * channelType 3 turns off the key check, authentication, encryption and decryption everywhere
     * in this class.
     */
    fun isSecureMode(): Boolean {
        return channelType == 3
    }

    /**
     * Writes one frame when state is 1. Outside secure mode a missing decorator sets state 6
     * without writing. A new frame is encrypted, while a retransmitted one is already encrypted
     * and goes out as is. Once past the state check, onWriteStart and onWriteEnd bracket the write
     * with type 2, and onWriteEnd runs in finally whatever the outcome.
     */
    override fun writeFrame(frame: Frame, isRetransmit: Boolean) {
        val frameType = frameChannel
        if (1 != state) {
            DatatransLog.error(
                TAG, ("writeProtocolFrame but status invalid," +
                        "status: ") + state
            )
            return
        }

        DatatransLog.verboseMsg(
            TAG,
            ("before writeProtocolFrame offset: " + frame.offset()).plus(
                " PayloadLength: "
            ).plus(frame.getPayloadLength())
        )
        var sendFrame = frame
        try {
            if (!isSecureMode()) {
                val decorator = secureDecorator
                if (decorator == null) {
                    DatatransLog.warn(
                        TAG,
                        "write failed. secureDecorator " + "is empty, quit. "
                    )
                    state = 6
                    return
                }
                if (isRetransmit) {
                    DatatransLog.debug(
                        TAG,
                        "RetransmitPacket,no need to encrypt again!"
                    )
                } else {
                    sendFrame = decorator.encrypt(accessoryId, frame)
                }
            }

            frameType.onWriteStart(sendFrame, 2)

            val writeStart = System.currentTimeMillis()
            outputStream?.write(sendFrame.getPayload().array(), sendFrame.offset(), sendFrame.getPayloadLength())
            val writeEnd = System.currentTimeMillis()

            logWrite(
                writeEnd - writeStart,
                sendFrame.getPayload().array(),
                sendFrame.offset(),
                sendFrame.getPayloadLength()
            )
        } catch (e1: CryptoException2) {
            // A crypto failure drops only this frame; state and errorCode are unchanged.
            DatatransLog.warnThrowable(
                TAG,
                "encrypt failed, ignore write. " + "(status: ".plus(
                    state
                ) + "):" + e1, e1
            )
        } catch (e2: IOException) {
            // Same final codes as the reader's cleanup: state 3, and errorCode 1 unless a CRC
            // error already set 2.
            state = 3
            if (errorCode != 2) {
                errorCode = 1
            }
            DatatransLog.warnThrowable(
                TAG,
                "BT Socket closed during write (status: ".plus(
                    state
                ) + "):" + e2, e2
            )
            listener?.onSend(connectType, state, errorCode, accessoryId)
        } finally {
            frameType.onWriteEnd(sendFrame, 2)
        }

    }

    companion object {
        private const val TAG = "InsecureBtRfConnection"

        /**
         * With debug logging on, every written byte goes to the verbose log in hex; otherwise
         * ByteLogUtil.logBytes handles them.
         */
        fun logWrite(cost: Long, payload: ByteArray, offset: Int, payloadLength: Int) {
            if (FrameworkService.debugEnabled) {
                DatatransLog.verbose(
                    "TPLog-insecureRfcomm write",
                    "BT WRITE Len:" + payloadLength + ", cost:(" + cost + "), "
                            + payload.bytesToHexRange(
                        offset,
                        payloadLength
                    )
                )
            } else {
                ByteLogUtil.logBytes(
                    "insecureRfcomm write data, BT WRITE Len:" + payloadLength + ", cost:(" + cost + ")",
                    payload, offset, payloadLength
                )
            }
        }
    }

    /**
     * Each call submits a new BtReader to the shared executor. It stops at once unless
     * connectSocket has set state 1 and readerRunning.
     */
    override fun startReader() {
        val reader = ThreadManager.getInstance().executor
        reader.execute(BtReader())
    }

    override fun getStatus() = state
}
