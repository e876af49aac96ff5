/*
 * Handles transport events for databus sessions and acts only when the session is a
 * DataBusSessionImpl; all others are logged and ignored. An incoming frame's first byte is parsed
 * into header fields. A type 0 data frame is then decoded and handed to the session's listener, or
 * answered with an ACK. A type 1 ack clears the session's pending transaction. A space-available
 * event resets the session's status to 0 and wakes waiters on its statusChanged condition; the
 * other callbacks do nothing.
 */
package databus

import android.os.RemoteException
import app.framework.TransferPacket
import buffer.BufferPool
import datatrans.logging.DatatransLog
import protocol.message.Frame
import protocol.message.FrameReader
import protocol.message.MessageItem
import protocol.message.MessageParseException
import transport2.TransportSender
import kotlin.concurrent.withLock

internal class DataBusSessionListener(val proxy: DataBusProxy) : TransportSender.Listener {
    override fun onMessageReceived(sessionId: Long, accessoryId: Long, message: Frame?) {
        // The sessionId is used as the key into sessions, which DataBusProxy fills by accessory
        // id.
        val session = proxy.sessions[sessionId]
        if (session is DataBusSessionImpl) {
            DatatransLog.verboseMsg(TAG, "onMessageReceived, [$sessionId, $accessoryId, $message]")
            val item = MessageItem(sessionId, accessoryId)
            item.mMessage = message
            val accessory = session.accessory
            DatatransLog.verboseMsg(
                "DataBusSessionImpl",
                "databusSession onMessageReceived: $item, accId:${accessory.id}"
            )
            val frame = item.mMessage ?: return

            // Header byte: bits 3..5 hold the message type, the rest depends on the type
            val reader = FrameReader(frame)
            val header = reader.readByte("databusHeader").toInt()
            // For example, header 0x05 gives type (0x05 and 0x38) shr 3 = 0, with bit 2 (ack
            // required) and bit 0 (last fragment) both set. Header 0x0D gives type 1 with
            // channelType (0x0D and 6) shr 1 = 2.
            val type = (header and 0x38) shr 3
            frame.messageType = type
            run parse@{
                try {
                    when (type) {
                        0 -> {
                            frame.ackRequired = (header and 4) != 0
                            val lastFragment = (header and 1) != 0
                            synchronized(frame) {
                                frame.lastFragment = lastFragment
                            }
                            frame.transactionId = reader.readInt(2, "transactionId")
                            // Three header bytes: the header byte itself plus the two
                            // transactionId bytes.
                            frame.headerLength = 3
                        }
                        1 -> {
                            // Bits 1..2 hold the channel type; no headerLength is set for an ack.
                            frame.channelType = (header and 6) shr 1
                            frame.transactionId = reader.readInt(2, "transactionId")
                        }
                        else -> {
                            DatatransLog.errorWithTag(
                                "DataBusProtocolParser",
                                "Error parsing data bus Header params - invalid message type:$type"
                            )
                            // return@parse leaves only the parse block, so the dispatch below
                            // still runs on whatever fields were set; an unknown type reaches the
                            // error log there.
                            return@parse
                        }
                    }
                } catch (e: MessageParseException) {
                    DatatransLog.logThrowable("DataBusProtocolParser", e)
                    return@parse
                }
                DatatransLog.verboseMsg("DataBusProtocolParser", "parse data bus Header =$frame")
            }

            val transactionId = frame.transactionId
            when (frame.messageType) {
                0 -> {
                    try {
                        // When decodeMessage returns false, nothing is delivered and an ACK with
                        // the same transactionId is sent instead.
                        if (session.decodeMessage(frame)) {
                            val listener = session.listener
                            if (listener != null) {
                                // The listener takes the data's offset, then its length.
                                listener.onDataReceived(
                                    accessory, frame.payload.array(),
                                    frame.payloadOffset, frame.payloadLength
                                )
                            } else {
                                DatatransLog.warnWithTag("DataBusSessionImpl", "receive dataBus but no callback, ignore.")
                            }
                        } else {
                            val ack = DataBusMessageFactory.createAckMessage(transactionId, accessory.id)
                            if (ack != null) {
                                session.enqueue(ack, transactionId)
                            }
                        }
                    } catch (e: RemoteException) {
                        DatatransLog.logThrowable("DataBusSessionImpl", e)
                        // On a RemoteException the payload's array goes back to BufferPool; the
                        // delivery path does not recycle it here.
                        BufferPool.recycle(frame.payload.array())
                    }
                }
                1 -> {
                    DatatransLog.debugWithTag("DataBusSessionImpl", "receive databus ack transId:$transactionId")
                    // The transactionId read from the ack header selects which pending transaction
                    // the session drops.
                    session.clearTransaction(transactionId)
                }
                else -> DatatransLog.errorWithTag(
                    "DataBusSessionImpl",
                    "onMessageReceived(): Invalid message type received for transaction:<" + frame.transactionId +
                            ">. type:" + frame.messageType
                )
            }
        } else {
            DatatransLog.verboseWithTag(TAG, "onMessageReceived. receive dataBus msg, and ignore it, for:$session}")
        }
    }

    override fun onPacketSent(packet: TransferPacket?) {
        //NoneImp
    }

    override fun onSessionDisconnected(sessionId: Long, channelId: Long) {
        //NoneImp
    }

    override fun onSessionSpaceAvailable(sessionId: Long, channelId: Long) {
        val session = proxy.sessions[sessionId]
        if (session is DataBusSessionImpl) {
            DatatransLog.debugWithTag(TAG, "databus onSessionSpaceAvailable, [$sessionId, $channelId]")
            session.statusLock.withLock {
                // The status is reset and the signal sent while holding statusLock, so a thread
                // waiting on statusChanged sees sessionStatus 0 when it wakes.
                session.sessionStatus = 0
                session.statusChanged.signal()
            }
        } else {
            DatatransLog.verboseWithTag(TAG, "onSessionSpaceAvailable. receive dataBus msg, and ignore it, for:$session}")
        }
    }

    override fun onSessionReset(sessionId: Long, channelId: Long) {
        //noneImp
    }

    companion object {
        private val TAG = "DataBusProxy"
    }

}
