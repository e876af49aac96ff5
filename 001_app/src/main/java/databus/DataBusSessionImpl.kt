/*
 * Runs the data-bus channel for one accessory: the constructor opens a session channel with a
 * receive buffer and, when the accessory is an AccessoryInfo, registers it with the shared
 * transport sender. sendPayload takes a transaction id, copies the payload into a frame behind
 * reserved header space, optionally compresses and encrypts it, then hands the frame to enqueue.
 * enqueue stores a Transaction in mPendingTransactions, writes the header flag byte and the 2-byte
 * id, sends the frame and, on success, arms a delayed timeout on the main handler; every failure
 * removes the transaction again through clearTransaction. When the sender reports too few credits,
 * the sending thread waits on statusChanged until setEnabled closes the session or the wait runs
 * out. decodeMessage reverses encryption and compression on inbound frames, and notifyEvent passes
 * events for non-hidden accessories to the listener.
 */
package databus

import android.os.Handler
import androidx.annotation.VisibleForTesting
import app.databus.DataBusListener
import app.databus.DataBusPayload
import error.TransferException
import app.devicename.SessionChannel
import crypto.CryptoEngine
import device2.DeviceInfo2
import datatrans.transport.TransportException
import utils.CommonUtils
import app.accessory.AccessoryInfo
import datatrans.logging.DatatransLog
import protocol.message.Frame
import protocol.message.MessageParseException
import protocol.message.PacketWriter
import app.send.SendResult.SendStatus as SendResult
import app.p2p.messages.ConnectionService
import transport2.ReceiveBuffer
import transport2.TransportLimits
import transport2.TransportSender
import app.util.AnnotationHelper
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

/**
 * DataBus session implementation.
 *
 * Manages the DataBus channel for a single accessory: wraps outbound payloads
 * into frames, tracks them as transactions with a send timeout, and decodes
 * inbound frames.
 *
 * ### Thread safety
 * - [mPendingTransactions] is guarded by the session's monitor when
 *   transactions are created, armed or cleared.
 * - [messageCounter] is volatile.
 * - [statusLock] + [statusChanged] wake a sender that waits for credits.
 * - Timeout callbacks are posted via [Handler].
 *
 * @param accessory the accessory this session communicates with
 */
class DataBusSessionImpl(
    val accessory: DeviceInfo2
) : DataBusSession {

    companion object {
        private const val TAG = "DataBusSessionImpl"
        /**
         * Delay before TimeoutTask fires after a successful send: 10 seconds, unless
         * clearTransaction or setEnabled removes the callback first.
         */
        private const val MESSAGE_SEND_TIMEOUT_MS = 10_000L
        /**
         * Header space that checkHeaderSpace must confirm before a type-0 message gets its flag
         * byte.
         */
        private const val URL_DATA_HEADER_LENGTH = 3
        /**
         * Longest wait for credits in enqueue: 601,000 microseconds, which is 601 ms.
         */
        private const val SESSION_WRITE_TIMEOUT_US = 601_000L
        /**
         * When the counter reaches this value it is reset to 0 and then incremented, so issued ids
         * run from 1 to 65535, fit the 2-byte id field, and 0 is never issued.
         */
        private const val MAX_TRANSACTION_ID = 65535
        private const val DATA_BUS_CHANNEL_ID = 8L
        /**
         * Bytes reserved in front of the payload in the outbound buffer; also stored as the
         * frame's header length.
         */
        private const val LENGTH_DATA_BUS_MSG = 11
        /**
         * Extra bytes added to the buffer when encryption is requested; the length check before
         * encrypting requires this much room.
         */
        private const val MESSAGE_ENCRYPT_BLOCK = 24
        /**
         * Outbound frames are compressed only when their total length is above this many bytes.
         */
        private const val COMPRESS_THRESHOLD = 512

        /**
         * Values of sessionStatus: READY is the initial value, WAITING is set by enqueue while it
         * waits for credits, and CLOSED is set by setEnabled.
         */
        private const val SESSION_READY = 0
        private const val SESSION_WAITING = 1
        private const val SESSION_CLOSED = 2

        /**
         * ERROR_SESSION_MSG_WRITE_NO_ACCESSORY is returned by sendPayload; the other codes come
         * from enqueue, and sendPayload turns any non-zero result from enqueue into -1.
         */
        private const val ERROR_SESSION_MSG_WRITE_NO_ACCESSORY = -2
        private const val ERROR_SESSION_MSG_WRITE_TIMEOUT = 10101
        private const val ERROR_SESSION_MSG_WRITE_OVER_WINDOW = 10108
        private const val ERROR_SESSION_MSG_WRITE_CANCEL_REQUEST = 10110
        private const val DATA_BUS_MSG_TYPE_ERROR = 10113
    }

    // -------------------------------------------------------------------------
    // Inner classes
    // -------------------------------------------------------------------------

    /**
     * Reports a transaction to the listener once its send timeout has elapsed.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    class TimeoutTask(
        val accessoryId: Long,
        val transactionId: Int,
        val listener: DataBusListener?
    ) : Runnable {
        /**
         * Runs on the handler's thread once the delay posted by startTimeout has passed. The ids
         * and the listener are fixed when the Transaction is created, so a later setListener call
         * does not change who is told.
         */
        override fun run() {
            listener?.onProgress(transactionId, accessoryId)
        }
    }

    /**
     * Tracks the state of a single outbound message.
     *
     * @param accessoryId   ID of the accessory the message is sent to
     * @param messageId     transaction ID of the message
     * @param listener      callback for progress and result
     * @param handler       handler for scheduling timeout callbacks
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    class Transaction(
        accessoryId: Long,
        messageId: Int,
        listener: DataBusListener?,
        handler: Handler
    ) {
        /**
         * One task per transaction. postDelayed and removeCallbacks match this exact instance, so
         * it has to stay the same object for the transaction's whole life.
         */
        val timeoutTask: TimeoutTask = TimeoutTask(accessoryId, messageId, listener)
        val handler: Handler = handler
        /**
         * Set to true only by startTimeout, under the transaction's lock. setEnabled reads it to
         * skip removeCallbacks for transactions whose timeout was never posted.
         */
        var timeoutArmed: Boolean = false
    }

    // -------------------------------------------------------------------------
    // Fields
    // -------------------------------------------------------------------------

    val parser: DataBusMessageFactory
    /**
     * Logical channel for this accessory's id. It is configured in init and closed by setEnabled.
     */
    val channel: SessionChannel
    val sender: TransportSender

    /**
     * The JVM name is changed because the property's default setter would have the same signature
     * as the overridden setListener method, and the two would clash.
     */
    @set:JvmName("assignListener")
    var listener: DataBusListener? = null

    /** Pending outbound transactions keyed by transaction ID. */
    val mPendingTransactions = LinkedHashMap<Int, Transaction>()

    // Condition variable for credit flow-control
    val statusLock = ReentrantLock()
    /**
     * Signalled by setEnabled and awaited by enqueue while a send waits for credits.
     */
    val statusChanged = statusLock.newCondition()
    /**
     * Written while statusLock is held. enqueue reads it again after unlocking to choose the
     * result of a credit wait.
     */
    var sessionStatus: Int = SESSION_READY

    /** Transaction ID counter. Wraps after 65535. */
    @Volatile var messageCounter: Int = 0

    // -------------------------------------------------------------------------
    // Init: channel setup
    // -------------------------------------------------------------------------

    init {
        parser = DataBusMessageFactory
        // Channel created for the accessory's id. It is set to the data-bus channel id 8 just
        // below.
        channel = SessionChannel.create(accessory.id)
        sender = TransportSender.getInstance()

        // Configure the DataBus channel
        channel.configure(DATA_BUS_CHANNEL_ID, false)
        // The receiver must be assigned here, because the setup call at the end of init uses it.
        channel.receiver = ReceiveBuffer.allocate()

        // Register the channel with the low-level sender
        if (accessory !is AccessoryInfo) {
            // For any other accessory type the sender is not configured, but the constructor still
            // finishes and sets up the receive buffer.
            DatatransLog.warnWithTag(
                "TransportManager",
                "configureSession error, accessory class type error,expected: " +
                        AccessoryInfo::class.java + "now is:" + accessory.javaClass
            )
        } else {
            // Links the accessory id to this channel's receiver queue and passes the accessory's
            // port, link type, MTU and flags. The literal 4 and TransportLimits.bufferSize are
            // passed through unchanged.
            sender.configure(
                accessory.id,
                channel.receiverQueue,
                4,
                TransportLimits.bufferSize,
                accessory.port,
                accessory.linkType,
                accessory.mtu,
                accessory.flags
            )
        }

        // Set up the receive buffer for the channel's receiver queue
        channel.receiver.setup(
            0,
            channel.receiverQueue,
            accessory.port
        )

        DatatransLog.debugWithTag(
            TAG, "[sessionConfig] session receiverQueue" +
                    channel.receiverQueue + ", obj:" + channel.receiver
        )
    }

    // -------------------------------------------------------------------------
    // DataBusSession interface
    // -------------------------------------------------------------------------

    override fun bindAccessory(accessory: DeviceInfo2) {
        // Only forwards event 2 for the given accessory to notifyEvent. The argument hides the
        // session's own accessory property and does not replace it.
        notifyEvent(2, accessory)
    }

    override fun setListener(listener: DataBusListener?) {
        this.listener = listener
    }

    override suspend fun start() {
        // Nothing to wait for; returns immediately.
    }

    /**
     * Closes the session in this order: wake any waiting sender, drop all pending transactions,
     * close the channel, then report event 0.
     */
    override fun setEnabled(enabled: Boolean) {
        // Wake any thread blocked on credit flow-control
        statusLock.lock()
        // Signalling comes before the synchronized block below. A sender blocked in enqueue still
        // holds the session monitor while it waits, so taking the monitor first would block until
        // its 601 ms wait ran out.
        try {
            sessionStatus = SESSION_CLOSED
            statusChanged.signal()
        } finally {
            statusLock.unlock()
        }

        // Cancel all pending transaction timeouts
        synchronized(this@DataBusSessionImpl) {
            // Only armed transactions have a posted TimeoutTask to cancel.
            for (tx in mPendingTransactions.values) {
                if (tx.timeoutArmed) {
                    synchronized(tx) {
                        tx.handler.removeCallbacks(tx.timeoutTask)
                    }
                }
            }
            // After clearing, later clearTransaction calls for these ids find nothing and do
            // nothing.
            mPendingTransactions.clear()
        }

        // Close the logical channel
        channel.close()

        // Notify listener
        notifyEvent(0, accessory)
    }

    /**
     * Returns the new transaction id (1 to 65535) when enqueue succeeds; returns -1 for bad
     * bounds, an encryption failure or any enqueue error, and -2 when the accessory state is 1 or
     * 2.
     */
    @Throws(TransportException::class)
    override fun sendPayload(payload: DataBusPayload): Int {
        val messageObj: Frame
        var payloadLength = 0
        var payloadOffset = 0

        // Step 1: Get new transaction id
        val transactionId = synchronized(this@DataBusSessionImpl) {
            // The id is taken under the session monitor, so two concurrent senders never get the
            // same value. Example: counter 65535 is reset to 0 and this call returns 1.
            if (messageCounter == MAX_TRANSACTION_ID) messageCounter = 0
            messageCounter += 1
            messageCounter
        }

        // Step 2: Validate payload bounds to prevent truncated message parsing
        payloadLength = payload.length
        payloadOffset = payload.offset

        // Checks offset and length against the array size. The comparison uses size minus offset,
        // so offset plus length cannot overflow Int. Example: size 10, offset 4: length 6 passes,
        // length 7 fails.
        val isValidBuffer = payloadOffset >= 0 && payloadLength >= 0 &&
                payloadOffset <= payload.data.size &&
                payloadLength <= payload.data.size - payloadOffset

        if (!isValidBuffer) {
            DatatransLog.warnWithTag(
                TAG, "data bus msg write failed, error param:$payload"
            )
            return -1
        }

        DatatransLog.verboseMsg(
            TAG,
            "write dataBus payload: $payload"
        )

        // Step 3: Look for accessory to send databus message
        if (accessory.state != 2 && accessory.state != 1) {
            // Step 4: Create message object from the databus payload
            val accId = accessory.id

            // Encrypted payloads get 24 extra bytes of room, so the cipher output can be longer
            // than the input.
            val encryptLength = if (payload.needEncrypt) MESSAGE_ENCRYPT_BLOCK else 0
            DatatransLog.verboseMsg(
                "DataBusProtocolParser",
                "wrap message : [8 + 3+ $payloadLength+ $encryptLength+ 2]"
            )
            // Size is header, payload, encryption room and 2 more bytes. Example: a 100-byte
            // encrypted payload needs 11 + 100 + 24 + 2 = 137 bytes; unencrypted it needs 113. The
            // !! throws if no buffer is returned.
            val newBuffer = CommonUtils.obtainBuffer(
                LENGTH_DATA_BUS_MSG + payloadLength + encryptLength + 2,
                false
            )!!

            // Moves the write position past the 11 reserved bytes, so the payload copy lands
            // behind the header space.
            newBuffer.skip(LENGTH_DATA_BUS_MSG)
            newBuffer.copyFrom(payload.offset, payloadLength, payload.data)
            val messageHeader = Frame.MessageHeader()
            messageHeader.accessoryId = accId
            messageHeader.channelId = DATA_BUS_CHANNEL_ID
            messageHeader.data = newBuffer.getArray()
            messageHeader.dataOffset = newBuffer.getOffset()
            // The data length includes the encryption room at this point; the payload length is
            // reduced again below.
            messageHeader.dataLength = payloadLength + encryptLength
            messageHeader.headerLength = LENGTH_DATA_BUS_MSG
            messageHeader.priority = 2
            messageObj = Frame.create(messageHeader)
            val needCompress = payload.needCompress
            synchronized(messageObj) {
                messageObj.compress = needCompress
            }
            messageObj.setEncrypt(payload.needEncrypt)
            messageObj.setEncryptMode(0)
            // NOTE! the data length of frame is not calculated yet so here must subtract the
            // encrypt block
            val framePayload = messageObj.getPayload()
            // Takes the encryption room back off the payload length: minus 24 when encrypting,
            // unchanged otherwise.
            framePayload.setLength(framePayload.getLength() - encryptLength)
            DatatransLog.verboseMsg(
                "DataBusProtocolParser",
                "buildDataMessage, success:$messageObj"
            )
        } else {
            DatatransLog.errorWithTag(
                TAG,
                " write databus msg failed. Accessory not found$accessory"
            )
            return ERROR_SESSION_MSG_WRITE_NO_ACCESSORY
        }

        if (accessory.isSupportSigma) {
            val accessoryInfo = accessory
            // Compression needs all three conditions: the accessory supports Sigma, the payload
            // asked for compression, and the total length is above 512. Example: a 600-byte frame
            // qualifies; a 512-byte one does not.
            if (messageObj.isCompress() && messageObj.getTotalLength() > COMPRESS_THRESHOLD) {
                val compressedBuffer = AnnotationHelper.compress(
                    messageObj.getPayload().getArray(),
                    messageObj.getDataOffset(),
                    messageObj.getDataLength(),
                    accessoryInfo.socketPort,
                    accessoryInfo.networkQualityType
                )
                // The compressed bytes overwrite the original data in place, and the data length
                // changes by the difference (600 to 200 gives -400). If the result is null, the
                // original bytes stay as they are.
                if (compressedBuffer != null) {
                    //copy data from the compressed buffer to  message
                    System.arraycopy(
                        compressedBuffer.getArray(),
                        compressedBuffer.getOffset(),
                        messageObj.getPayload().getArray(),
                        messageObj.getDataOffset(),
                        compressedBuffer.getLength()
                    )
                    //update new data length
                    messageObj.adjustDataLength(compressedBuffer.getLength() - messageObj.getDataLength())
                    //release compressed buffer
                    compressedBuffer.release()
                }
            }
        }

        if (messageObj.isEncrypt()) {
            val messageLength = messageObj.getTotalLength()
            val messageOffset = messageObj.getDataOffset()
            // The buffer must hold offset, data and the full 24-byte block. Example: offset 11 and
            // data 100 need a total length of at least 135, or the method returns -1.
            if (messageLength < messageObj.getDataLength()
                + messageOffset + MESSAGE_ENCRYPT_BLOCK
            ) {
                DatatransLog.errorWithTag(
                    TAG,
                    "Invalid length when encrypt databus.At least:" + messageObj.getDataOffset() +
                            messageObj.getDataLength() + "24, but now msg:" + messageObj
                )
                return -1
            } else {
                // The engine instance is requested before the static encrypt call. encrypt works
                // in place on the payload array and returns the new data length.
                CryptoEngine.getInstance(null)
                val newDataLength = CryptoEngine.encrypt(
                    0, 0, messageObj.getDataOffset(), messageObj.getDataLength(),
                    accessory.id, messageObj.getPayload().getArray()
                )
                // A result of zero or less fails the send with -1. No transaction exists yet,
                // because transactions are only created in enqueue, so nothing needs clearing.
                if (newDataLength <= 0) {
                    DatatransLog.errorWithTag(
                        TAG,
                        "Message Encryption failed! ($messageObj)"
                    )
                    return -1
                } else {
                    //update new data length
                    messageObj.adjustDataLength(
                        newDataLength - messageObj.getDataLength()
                    )
                }
            }
        }
        // Logs the frame after the optional compression and encryption, just before it is handed
        // to enqueue.
        DatatransLog.verboseMsg(
            TAG,
            "after encryptIfNeed[$transactionId]: $messageObj"
        )

        // Step 5: Send msg to accessory
        return if (enqueue(messageObj, transactionId) == 0) transactionId else -1
    }

    // -------------------------------------------------------------------------
    // Outbound: enqueue a frame
    // -------------------------------------------------------------------------

    /**
     * Creates a transaction, serialises the frame header, and
     * submits the frame to the transport sender.
     *
     * @param message       message object to serialize and write
     * @param transactionId transaction id corresponding to the sent message
     * @return 0 on success; otherwise error code
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun enqueue(message: Frame, transactionId: Int): Int {

        // The transaction is registered before the header is written or the frame sent, so
        // startTimeout can find it and clearTransaction can remove it on any later failure.
        synchronized(this@DataBusSessionImpl) {
            val mainHandler = ConnectionService.mainHandler
            // Without the main handler no transaction is stored and -3 is returned; sendPayload
            // reports this as -1.
            if (mainHandler == null) {
                DatatransLog.warnWithTag(
                    TAG, "createTransaction failed,it should not happen."
                )
                return -3
            }
            // Create transaction
            mPendingTransactions[transactionId] = Transaction(
                accessory.id,
                transactionId,
                listener,
                mainHandler
            )
        }

        if (transactionId < 0) {
            // Error: unable to create transaction
            DatatransLog.warnWithTag(
                TAG, "createTransaction failed,it should not happen."
            )
            return -3
        }

        DatatransLog.verboseMsg(
            TAG,
            ">>>dataBus msg created new TransactionId: $transactionId"
        )
        // Set transaction ID on the message object
        message.setTransactionId(transactionId)

        // Compose the data-bus message header
        var status: Int = 0
        // Writes the flag byte and the id into the frame's reserved header space.
        val packetWriter = PacketWriter(message)
        // The message type goes into bits 3 to 5 of the flag byte. Example: type 1 gives (1 shl 3)
        // and 0x38 = 8.
        var headerFlag = (message.getMessageType() shl 3) and 0x38
        try {
            when (message.getMessageType()) {
                // For type 1, the ack type goes into bits 1 and 2. Example: ack type 2 adds (2 shl
                // 1) and 0x6 = 4, so the flag byte is 12.
                1 -> {
                    headerFlag = headerFlag or
                            ((message.getAckType() shl 1) and 0x6)
                    packetWriter.writeByte(headerFlag.toByte())
                }
                0 -> {
                    // For type 0, bit 2 marks encryption and bit 0 marks compression, so a frame
                    // that is both gets flag 0 or 4 or 1 = 5. If the header space check fails, the
                    // flag byte is not written.
                    if (message.checkHeaderSpace(URL_DATA_HEADER_LENGTH)) {
                        if (message.isEncrypt()) headerFlag = headerFlag or 0x4
                        if (message.isCompress()) headerFlag = headerFlag or 0x1
                        packetWriter.writeByte(headerFlag.toByte())
                    } else {
                        status = DATA_BUS_MSG_TYPE_ERROR
                        DatatransLog.errorWithTag(
                            "DataBusProtocolParser",
                            "Invalid message parameters! LENGTH_DATA_BUS_HEAD offset!"
                        )
                    }
                }
                else -> {
                    // Any other message type is rejected and never sent.
                    status = DATA_BUS_MSG_TYPE_ERROR
                    DatatransLog.errorWithTag(
                        "DataBusProtocolParser",
                        "Error compsing the databus message params - invalid message type!"
                    )
                }
            }
            // The id is written as 2 bytes, which is enough for the largest id, 65535.
            if (status == 0) {
                // push transactionId(bytes)
                packetWriter.writeInt(message.getTransactionId().toLong(), 2)
                DatatransLog.verboseMsg(
                    "DataBusProtocolParser",
                    "compose databus msg success: $message"
                )
            }
        } catch (e: MessageParseException) {
            DatatransLog.warnThrowable(
                "DataBusProtocolParser", e
            )
        }
        // A header error drops the transaction created above and returns the error code without
        // sending.
        if (status != 0) {
            clearTransaction(message.getTransactionId())
            return status
        }

        // Send message, handling flow-control credit exhaustion
        synchronized(this@DataBusSessionImpl) {
            // Sending, including any wait for credits, runs under the session monitor. Concurrent
            // enqueue, startTimeout and clearTransaction calls on this session wait until it ends.
            try {
                // The channel is prepared before each first send attempt. The retry after a credit
                // wait does not call it again.
                channel.prepareSend()
                val result = sender.send(accessory.id, message)
                //sent msg to Queue
                if (result == SendResult.SEND_SUCCESS) {
                    // Timeout scheduling
                    startTimeout(message.getTransactionId())
                    DatatransLog.verboseMsg(
                        TAG,
                        ">>>timeout started for transaction<" +
                                message.getTransactionId() + ">"
                    )
                } else if (result == SendResult.SEND_ERROR_INSUFFICIENT_CREDITS) {
                    // wait and retry tx when receive remote ready.
                    statusLock.lock()
                    try {
                        if (sessionStatus != SESSION_CLOSED) {
                            sessionStatus = SESSION_WAITING
                            // Waits up to 601 ms and returns early when setEnabled signals. If the
                            // session is already closed, there is no wait and the CLOSED case
                            // below applies.
                            statusChanged.await(SESSION_WRITE_TIMEOUT_US, TimeUnit.MICROSECONDS)
                        }
                    } finally {
                        statusLock.unlock()
                    }

                    // The result depends on the status after the wait: READY allows one more send
                    // attempt, WAITING (no signal arrived) gives OVER_WINDOW, and CLOSED gives
                    // CANCEL_REQUEST.
                    status = when (sessionStatus) {
                        SESSION_READY ->
                            if (sender.send(accessory.id, message) == SendResult.SEND_SUCCESS) 0
                            else ERROR_SESSION_MSG_WRITE_CANCEL_REQUEST
                        SESSION_WAITING -> ERROR_SESSION_MSG_WRITE_OVER_WINDOW
                        SESSION_CLOSED -> ERROR_SESSION_MSG_WRITE_CANCEL_REQUEST
                        else -> {
                            DatatransLog.warnWithTag(
                                TAG, "write timeout for dataBus Msg! - status: $sessionStatus"
                            )
                            ERROR_SESSION_MSG_WRITE_TIMEOUT
                        }
                    }
                } else {
                    // Any other send result counts as a cancelled request.
                    status = ERROR_SESSION_MSG_WRITE_CANCEL_REQUEST
                }
            } catch (ex: InterruptedException) {
                DatatransLog.warnWithTag(
                    TAG, "write interrupted on dataBus Msg session status: $sessionStatus"
                )
                // An interrupted wait is reported as a write timeout, and the transaction is
                // cleared below.
                status = ERROR_SESSION_MSG_WRITE_TIMEOUT
            }
        }

        // Every non-zero status removes the pending transaction and cancels its timeout if it was
        // armed.
        if (status != 0) {
            clearTransaction(message.getTransactionId())
            DatatransLog.warnWithTag(
                TAG, "Failed to enqueue message for accessory: " +
                        "${accessory.id}! error: $status"
            )
        }
        // 0 means the frame was accepted by the sender; sendPayload then returns the transaction
        // id.
        return status
    }

    /**
     * Arms the timeout for a transaction. Called after the send succeeds.
     */
    @Synchronized
    fun startTimeout(transactionId: Int) {
        // If the id has already been cleared, nothing is posted.
        val tx = mPendingTransactions[transactionId]
        if (tx != null) {
            synchronized(tx) {
                // The task is posted on the transaction's handler, which is the main handler
                // captured when the transaction was created.
                tx.handler.postDelayed(
                    tx.timeoutTask,
                    MESSAGE_SEND_TIMEOUT_MS
                )
                tx.timeoutArmed = true
            }
        }
    }

    /**
     * Removes the transaction and cancels its pending TimeoutTask. Calling it with an unknown or
     * already cleared id does nothing, so repeated calls are harmless.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    @Synchronized
    fun clearTransaction(transactionId: Int) {
        val tx = mPendingTransactions.remove(transactionId)
        if (tx != null) {
            synchronized(tx) {
                tx.handler.removeCallbacks(tx.timeoutTask)
            }
            DatatransLog.debugWithTag(
                TAG, "cleared transaction<$transactionId>"
            )
        }
    }

    /**
     * Prepares an inbound frame's payload in place: decrypts if flagged, decompresses if flagged
     * and the accessory supports Sigma, then sets the payload length. Returns false only when
     * decryption or decompression fails.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun decodeMessage(frame: Frame): Boolean {
        val transactionId = frame.getTransactionId()
        var dataLen = frame.getDataLength()
        val buffer = frame.getPayload()
        // The original payload buffer is kept in buffer, so it can be released if decompression
        // swaps in a new array.
        if (frame.isEncrypt()) {
            // decryption returns the actual decrypted data length
            CryptoEngine.getInstance(null)
            // Decrypts in place and returns the plain data length, which replaces the frame's data
            // length for the steps below.
            dataLen = CryptoEngine.decrypt(
                0, 0, frame.getDataOffset(),
                frame.getDataLength(), accessory.id,
                frame.getPayload().getArray()
            )
            if (dataLen <= 0) {
                DatatransLog.errorWithTag(
                    TAG, "Message decryption failed! ($dataLen) offset=" +
                            "${frame.getDataOffset()}; length=${frame.getTotalLength()}"
                )
                return false
            }
        }

        DatatransLog.verboseMsg(
            TAG,
            "Msg<$transactionId> Before compress Info: " +
                    "data length = $dataLen dataOffset = " +
                    "${frame.getDataOffset()} data.length = " +
                    "${frame.getTotalLength()}"
        )
        if (accessory.isSupportSigma) {
            if (frame.isCompress()) {
                // The decompressed size is limited by a maximum that depends on the accessory and
                // the frame's compression type.
                val compressMaxLength =
                    TransportLimits
                        .getMaxDecompressedLength(
                            accessory.id,
                            frame.getCompressType()
                        )

                val uncompressedBuffer = AnnotationHelper.decompress(
                    frame.getDataOffset(), dataLen,
                    compressMaxLength, frame.getPayload().getArray()
                )
                // A null result fails the decode, and the original payload is left as it was.
                if (uncompressedBuffer == null) {
                    DatatransLog.errorWithTag(
                        TAG,
                        "Decompression Failed: Corrupt packet"
                    )
                    return false
                }

                // copy the decompressed data into a new payload buffer behind the data offset
                dataLen = uncompressedBuffer.getLength()
                // The new buffer holds the same offset followed by the decompressed data. Example:
                // offset 11 and 800 decompressed bytes need 811 bytes.
                val newPayload = CommonUtils.obtainBuffer(
                    frame.getDataOffset() + dataLen, false
                )!!
                newPayload.skip(frame.getDataOffset())
                // A TransferException is only logged. Both old buffers are still released, and the
                // length is still set to the decompressed size.
                try {
                    newPayload.put(
                        uncompressedBuffer.getOffset(), dataLen,
                        uncompressedBuffer.getArray()
                    )
                    frame.getPayload()
                        .setArray(newPayload.getArray())
                } catch (e: TransferException) {
                    DatatransLog.warnThrowable(TAG, e)
                }

                // release previous payload buffer
                buffer.release()
                // release decompressed buffer
                uncompressedBuffer.release()
            }
        }
        // The payload length becomes the decrypted or decompressed length, or the original data
        // length when neither step ran.
        frame.getPayload().setLength(dataLen)
        DatatransLog.verboseMsg(
            TAG,
            "Msg<$transactionId> Info: data length = " +
                    "$dataLen dataOffset = " +
                    "${frame.getDataOffset()} msg.length = " +
                    frame.getTotalLength()
        )
        return true
    }

    /**
     * Used by bindAccessory (event 2) and setEnabled (event 0). Events for hidden accessories are
     * logged and dropped.
     */
    fun notifyEvent(event: Int, accessory: DeviceInfo2) {
        // events of hidden accessories are ignored
        if (accessory.isHidden) {
            DatatransLog.warnWithTag(
                TAG,
                "notifyEvent, [" + accessory + "], [" + event +
                        "], accessory is hidden, ignore"
            )
            return
        }
        DatatransLog.debugWithTag(
            TAG, "notifyEvent, [$accessory], [$event]"
        )
        // With no listener set, the event is dropped without any error.
        listener?.onRemoteAck(event, accessory)
    }
}
