/*
 * Turns raw connection events into calls on an AgentStateListener, logging each event before
 * forwarding it. The event code picks exactly one listener method. Codes 109, 114 and 115 go to
 * the update, add and error callbacks. Any other code is treated as a result report and split on
 * its result code. The listener is fixed at construction and called directly from
 * onConnectionEvent.
 */
package app.connection.event

import app.accessory.AccessoryInfo
import datatrans.logging.DatatransLog as EventLog
import transport.AgentStateListener

internal class InternalEventNotifier(val handler: AgentStateListener) : ConnectionEventListener {
    override fun onConnectionEvent(eventCode: Int, resultCode: Int, info: AccessoryInfo) {
        // Only eventCode selects the branch. resultCode is used only in the 115 branch, where it
        // is forwarded, and in the fallback branch.
        when(eventCode) {
                // device state changed
                109 -> {
                    EventLog.debugWithTag(
                        "InternalEventNotifier",
                        "notifyConnectionEvent onReceiveResult: DEVICE_STATE_CHANGED: isDormant:"+info.isDormant
                    )
                    // The dormancy flag is read from info itself and passed alongside it.
                    handler.onAgentUpdated(info, info.isDormant)
                }
                // device detached
                115 -> {
                    EventLog.debugWithTag(
                        "InternalEventNotifier",
                        "notifyConnectionEvent onReceiveResult: DEVICE_DETACHED and error code 0x${
                            Integer.toHexString(
                                resultCode
                            )
                        } uidType:${info.uid}"
                    )
                    handler.onError(resultCode, info)
                }
                // device attached
                114 ->{
                    EventLog.debugWithTag(
                        "InternalEventNotifier",
                        "notifyConnectionEvent onReceiveResult: DEVICE_ATTACHED uidType:${info.uid}"
                    )
                    handler.onAgentAdded(info)

                }
                else->{
                    EventLog.debugWithTag(
                        "InternalEventNotifier",
                        "notifyConnectionEvent onReceiveResult: onError and result code:$resultCode"
                    )
                    // For example, eventCode 120 with resultCode -1119 calls onAgentRemoved(info),
                    // while resultCode 5 calls onStateChanged(5, info).
                    if (resultCode == -1119) {
                        handler.onAgentRemoved(info)
                    } else {
                        handler.onStateChanged(resultCode, info)
                    }
                }
            }
    }
}
