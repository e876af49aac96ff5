/*
 * Bridges connection events from one link to ScpAccessoryManager's shared registry and its result
 * notifications. Received payloads are sliced into a fresh frame and forwarded only for
 * accessories already registered. A connect registers the accessory, and any other state
 * unregisters it; both cases report the outcome through notifyAccessoryResult. For
 * BT_INSECURE_ORIGIN it also drives the session delegate's state and hands failure reasons to it.
 * Other events are only logged.
 */
package accessory

import android.annotation.SuppressLint
import app.hex.bytesToHex
import app.psm.ChannelInfo
import app.psm.ConnectionEventListener
import datatrans.logging.DatatransLog
import app.accessory.AccessoryInfo as DeviceHandler
import error.CardPayload
import nfc5.RemoteResultWrapper

/**
 * connectionType selects the insecure-only delegate steps and is passed, with handler, to build
 * the accessory record on connect.
 */
internal class ScpAccessoryConnectionListener(
    private val connectionType: AccessoryStatus,
    private val handler: DeviceHandler
) : ConnectionEventListener {
    @SuppressLint("NewApi")
    override fun onReceive(type: Int, accessoryId: Long, payload: CardPayload?): Int {
        payload?.let {
            val buffer = it.buffer()
            // Copies only the valid bytes: offset 4 and length 10 give the ten bytes at indices 4
            // to 13 of the backing buffer, in a new array.
            val frame = buffer.copyOfRange(it.offset(), it.offset() + it.length())
            DatatransLog.d(
                "SCP-Conn ScpAccessoryManager",
                "onMessageReceived, payloadLen=${it.payloadLength()}, " +
                        "bufferLen=${it.bufferLength()}, " +
                        "len=${it.length()}, " +
                        "offset=${it.offset()} " +
                        "frame: ${bytesToHex(frame)}"
            )


            // Frames for ids not in the manager's registry are logged and dropped, so data before
            // a connect or after an unregister is not dispatched.
            val accessoryInfo =
                ScpAccessoryManager.getAccessory(accessoryId)
            if (accessoryInfo != null) {
                ScpAccessoryManager.dispatchPayload(
                    accessoryInfo.accessoryId,
                    frame
                )
            } else {
                DatatransLog.d(
                    "SCP-Conn ScpAccessoryManager",
                    "onMessageReceived: get Accessory is null, id: $accessoryId"
                )
            }
        } ?: run {
            DatatransLog.d(
                "SCP-Conn ScpAccessoryManager",
                "onMessageReceived, empty frame}"
            )
        }
        // Returns 0 in every case, whether the frame was dispatched, dropped or null.
        return 0
    }

    @SuppressLint("NewApi")
    override fun onSend(type: Int, state: Int, reason: Int, accessoryId: Long) {
        // For the insecure connection type, the delegate is set to state 1 on every callback,
        // before the new state is checked.
        if (connectionType == AccessoryStatus.BT_INSECURE_ORIGIN) {
            ScpAccessoryManager.sessionService.delegate?.let {
                it.state = 1
            }
        }
        DatatransLog.d(
            "SCP-Conn ScpAccessoryManager",
            "onConnectionStateChanged, accId=$accessoryId, $type, $state, $reason"
        )
        // state 2: connected
        if (state == 2) {
            // On connect the accessory is registered before the delegate moves to state 2 and
            // before listeners are notified, so a listener that looks it up finds it.
            val primaryAccessoryInfo =
                ScpAccessoryManager.buildUnknownRoleAccessory(
                    handler,
                    connectionType
                )
            ScpAccessoryManager.addAccessory(primaryAccessoryInfo)
            ScpAccessoryManager.sessionService.delegate?.let {
                it.state = 2
            }
            ScpAccessoryManager.notifyAccessoryResult(
                true,
                primaryAccessoryInfo,
                257
            )
        } else {
            if (connectionType == AccessoryStatus.BT_INSECURE_ORIGIN) {
                ScpAccessoryManager.sessionService.delegate?.reportEe15Failure(
                    reason
                )
            }
            // unregisterAccessory may return null when the id was never registered; the notice
            // below then carries a record built from handler and connectionType instead.
            val unregisteredAccessory =
                ScpAccessoryManager.unregisterAccessory(accessoryId)

            ScpAccessoryManager.notifyAccessoryResult(
                false,
                unregisteredAccessory
                    ?: ScpAccessoryManager.buildUnknownRoleAccessory(
                        handler,
                        connectionType
                    ),
                reason
            )
        }
    }

    /**
     * Only logs the dispatched payload length; a null channel, flow or payload logs null.
     */
    override fun onEvent(accessoryId: Long, type: Int, time: Long, channel: ChannelInfo?) {
        DatatransLog.d(
            "SCP-Conn ScpAccessoryManager",
            "onMessageDispatched, msgLen:${channel?.getFlow()?.getPayload()?.length()}"
        )
    }
}
