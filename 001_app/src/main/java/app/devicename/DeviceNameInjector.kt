/*
 * Sends the current device name to each remote device that has a connected accessory.
 * onDeviceNameChanged chooses the name and drops it if it equals the last one sent. It then groups
 * the connected accessories by protocol device id and builds one frame per device on the session
 * of that device's first accessory, which it passes to TransportSender. lastSentName and
 * lastRevisedName persist between calls and decide both the chosen name and the duplicate check.
 */
package app.devicename

import app.codec.CommonUtils
import datatrans.transport.AccessoryController
import datatrans.logging.DatatransLog
import util.AddressFormatter
import protocol.message.Frame
import protocol.message.MessageParseException
import protocol.message.PacketWriter
import sysevent.SysEvent
import sysevent.SysEventTopic
import transport2.TransportSender

object DeviceNameInjector {

    internal val eventServiceLazy = CommonUtils.lazyInit(EventServiceResolver)

    val deviceServiceLazy = CommonUtils.lazyInit(DeviceServiceResolver)

    var lastSentName: String? = null
    var lastRevisedName: String? = null

    fun onDeviceNameChanged(event: SysEvent) {
        // Data that is not a String, including null, becomes an empty name.
        val actual = event.data as? String ?: ""
        val isRevised = event.topic is SysEventTopic.DeviceNameRevised
        val prefix = if (isRevised) "revise device name change" else "device name change"
        // A revised name is remembered and wins over later plain name changes while it is
        // non-blank. For example, after a revision to "Alpha", a plain change to "Beta" still
        // resolves to "Alpha". A blank revision falls back to the event's own data.
        if (isRevised) lastRevisedName = actual
        val name = lastRevisedName?.takeIf { it.isNotBlank() } ?: actual

        // Only exact repeats of the last dispatched name are skipped, and the comparison is
        // case-sensitive.
        if (name == lastSentName) {
            DatatransLog.debugWithTag("SysEventInjector", "$prefix, skip duplicate name: ${AddressFormatter.mask(name)}")
            return
        }

        DatatransLog.debugWithTag("SysEventInjector", "subscribe $prefix, name=${AddressFormatter.mask(name)}")

        val infos = AccessoryController.getInstance().getConnectedAccessories(255)

        if (infos.isEmpty()) {
            DatatransLog.verboseWithTag("SysEventInjector", "$prefix, no accessory connection")
        } else {
            DatatransLog.debugWithTag("SysEventInjector", "$prefix, device name: ${AddressFormatter.mask(name)}")
            // One request per remote device, sent over the session of its first accessory
            val byDevice = infos.groupBy { CommonUtils.bytesToHex(it.protocolDeviceId) }
            for ((deviceId, accessories) in byDevice) {
                DatatransLog.debugWithTag(
                    "SysEventInjector",
                    "$prefix, send to remote device id: ${AddressFormatter.mask(deviceId)}"
                )
                SessionMessageComposer.getInstance()
                val sessionId = accessories[0].accessoryId
                val bytes = name.toByteArray()
                // The payload length is the name's byte count plus one for the leading byte
                // written below. For example, "Phone" is 5 bytes in UTF-8, which gives a 6-byte
                // payload.
                var frame = Frame.create(bytes.size + 1, sessionId, 1L)
                if (frame == null) {
                    DatatransLog.errorWithTag(
                        "g",
                        "composeSessionDeviceNameChangedRequest: failed creating BaseMessage by Invalid PayloadLength! - 1"
                    )
                } else {
                    val writer = PacketWriter(frame)
                    // Any write failure discards the frame. Parse errors are logged as warnings
                    // and all other exceptions as errors.
                    try {
                        writer.writeByte(101.toByte())
                        writer.writeBytes(bytes, bytes.size)
                    } catch (e: Exception) {
                        if (e is MessageParseException) {
                            DatatransLog.warnWithTag("g", "$e :composeSessionDeviceNameChangedRequest")
                        } else {
                            DatatransLog.errorWithTag("g", "${e.message} :composeSessionDeviceNameChangedRequest")
                        }
                        frame = null
                    }
                }
                TransportSender.getInstance().send(sessionId, frame)
            }
            // This is set only when at least one accessory was connected. A name that found no
            // accessory is therefore not treated as sent and is tried again on the next event.
            lastSentName = name
        }
    }
}
