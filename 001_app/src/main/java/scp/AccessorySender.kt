/*
 * Sends outgoing SCP message bytes to one accessory, and is itself a function from a byte array to
 * Unit, so a connection can hold it as its sender. The accessory's connection type ordinal picks
 * the path. Ordinals 1 and 3 wrap the bytes in a Frame and hand it to TransportSender. Ordinals 0
 * and 2 put the bytes in an origin Frame inside a MessageItem and pass it to the resolved
 * ConnectionEngine. Any other ordinal only logs a warning, and no path reports success or failure
 * back to the caller.
 */
package scp

import accessory.AccessoryInfo
import accessory.ScpAccessoryManager
import app.hex.toHex
import app.psm.ConnectionHandle
import app.psm.ServiceResolver
import app.psm.ConnectionEngine
import datatrans.logging.DatatransLog
import protocol.message.Frame
import protocol.message.MessageItem
import protocol.message.PacketWriter
import transport2.TransportSender

class AccessorySender(private val accessory: AccessoryInfo) : (ByteArray) -> Unit {

    // 发送 scp 消息，根据传输通道不同选择不同的发送方式
    override fun invoke(msg: ByteArray) {

        ScpManager.LOG.debug("send scp message: $msg")

        // The ordinal, not the enum constant, drives the choice, so reordering the connection type
        // enum changes which path a message takes.
        when (accessory.connectionType.ordinal) {
            //  Send accessory message over Senseless BT
            1, 3 -> {
                val accId = accessory.accessoryId
                DatatransLog.debugWithTag(
                    "SCP-Conn ScpAccessoryManager",
                    "sendMessage[Senseless_BT], accId=$accId, payload=${msg.toHex()}"
                )

                // Frame.create may return null; then nothing is sent and only an error is logged.
                val frame = Frame.create(msg.size, accId, 7L)
                if (frame != null) {
                    val writer = PacketWriter(frame)
                    try {
                        // A write failure returns before TransportSender is given a partly filled
                        // frame.
                        writer.writeBytes(msg, msg.size)
                    } catch (e: Exception) {
                        DatatransLog.errorThrowable(
                            "SCP-Conn ScpAccessoryManager", e
                        )
                        return
                    }
                    TransportSender.get().send(accId, frame)
                } else {
                    DatatransLog.errorWithTag(
                        "SCP-Conn ScpAccessoryManager", "compose scp accessory payload error"
                    )
                }
            }
            //  Send accessory Origin BT message
            0, 2 -> {
                // The origin path sends only to an accessory that ScpAccessoryManager still
                // returns for this id; otherwise only the warning below is logged.
                val knownAccessory: AccessoryInfo? = ScpAccessoryManager.getAccessory(accessory.accessoryId)
                knownAccessory?.let {
                    val accDeviceId = it.accessoryId

                    DatatransLog.debugWithTag(
                        "SCP-Conn ScpAccessoryManager",
                        "sendMessage[Origin_BT], accId=$accDeviceId, payload=${msg.toHex()}"
                    )
                    val frame: Frame?
                    val dest = MessageItem(accDeviceId, 0L)
                    frame = Frame.createOrigin(msg.size, false)
                    frame.setPayload(
                        0, 0, msg.size, msg
                    )
                    dest.mMessage = frame
                    dest.mChannelType = 1
                    // lazy(...).value evaluates the resolver at once, so a handle is fetched on
                    // every origin send, and its connectionInfo is cleared before the engine is
                    // asked to send.
                    val handle: ConnectionHandle = lazy(ServiceResolver).value
                    handle.connectionInfo = null
                    // Without an engine the message is dropped without a log.
                    val engine: ConnectionEngine? = handle.engine
                    engine?.sendByte(accDeviceId, 0L, dest)
                }

                knownAccessory ?: DatatransLog.warnWithTag(
                    "SCP-Conn ScpAccessoryManager", "accessory not connected. send msg failed."
                )
            }
            // Unknown conn
            else -> {
                DatatransLog.warnWithTag(
                    "SCP-Conn ScpAccessoryManager", "invalid connectionType send msg failed"
                )
            }
        }
    }
}
