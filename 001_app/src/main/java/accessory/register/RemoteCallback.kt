/*
 * Forwards one service's connection events to AccountStateListener's static helpers. State changes
 * go to notifyConnectState with serviceId and the channel, and non-null messages go to
 * dispatchMessage with device. onStart and null messages do nothing.
 */
package accessory.register

import app.devicename.ConnectionStateListener
import app.devicename.SessionChannel
import app.databus.LongPair
import protocol.message.MessageItem

class RemoteCallback(val serviceId: Long, val device: AccountStateListener, val listener: SessionChannel) :
    ConnectionStateListener {
    override fun onStateChanged(connected: Boolean) {
        AccountStateListener.notifyConnectState(serviceId, listener, connected)
    }

    override fun onStart() {}
    override fun onMessage(message: MessageItem?, extra: LongPair) {
        message?.let {
            AccountStateListener.dispatchMessage(device, it, listener)
        }
    }
}
