/*
 * Forwards received frames of registered accessories to ScpAccessoryManager and handles only
 * disconnects. Unlike the connection variant, it never registers an accessory or touches the
 * session delegate, and a state of 2 is only logged. Any other state unregisters the id and
 * reports a failed result with the given reason.
 */
package accessory

import android.annotation.SuppressLint
import app.hex.bytesToHex
import app.psm.ChannelInfo
import app.psm.ConnectionEventListener
import datatrans.logging.DatatransLog
import app.accessory.AccessoryInfo as DeviceHandler
import error.CardPayload

internal class ScpAccessoryListener(
    private val handler: DeviceHandler
) : ConnectionEventListener {
    override fun onReceive(type: Int, accessoryId: Long, payload: CardPayload?): Int {
        payload?.let {
            val buffer = it.buffer()
            // Takes the bytes from offset up to offset plus length into a new array; the rest of
            // the buffer is ignored.
            val frame = buffer.copyOfRange(it.offset(), it.offset() + it.length())

            DatatransLog.d(
                "SCP-Conn ScpAccessoryManager",
                "onMessageReceived, payloadLen=${it.payloadLength()}, " +
                        "bufferLen=${it.bufferLength()}, " +
                        "len=${it.length()}, " +
                        "offset=${it.offset()} " +
                        "frame: ${bytesToHex(frame)}"
            )


            val accessoryInfoNew =
                ScpAccessoryManager.getAccessory(accessoryId)
            // Unregistered ids are dropped without a log line; the raw accessoryId, not the
            // looked-up record's id, is dispatched.
            if (accessoryInfoNew != null) {
                ScpAccessoryManager.dispatchPayload(
                    accessoryId,
                    frame
                )
            }
        } ?: run {
            DatatransLog.d(
                "SCP-Conn ScpAccessoryManager",
                "onMessageReceived error, buffer null"
            )
        }
        // Always returns 0.
        return 0
    }

    @SuppressLint("NewApi")
    override fun onSend(type: Int, state: Int, reason: Int, accessoryId: Long) {
        DatatransLog.d(
            "SCP-Conn ScpAccessoryManager",
            "onConnectionStateChanged, accId=$accessoryId, $type, $state, $reason"
        )
        // every state other than 2 (connected) is handled as a disconnect
        if (state != 2) {

            // Falls back to a record built from handler with BT_INSECURE_ORIGIN when the id was
            // not registered, so the notice always has an accessory.
            val unregisteredAccessory =
                ScpAccessoryManager.unregisterAccessory(accessoryId)
                    ?: ScpAccessoryManager.buildUnknownRoleAccessory(
                        handler,
                        AccessoryStatus.BT_INSECURE_ORIGIN
                    )
            ScpAccessoryManager.notifyAccessoryResult(
                false,
                unregisteredAccessory,
                reason
            )
        }
    }

    /**
     * Only logs; no routing happens here.
     */
    override fun onEvent(accessoryId: Long, type: Int, time: Long, channel: ChannelInfo?) {
        DatatransLog.d(
            "SCP-Conn ScpAccessoryManager",
            "onMessageDispatched, msgLen:${channel?.getFlow()?.getPayload()?.length()}"
        )
    }
}
