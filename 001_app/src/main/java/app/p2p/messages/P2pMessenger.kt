package app.p2p.messages

import android.os.Handler
import android.os.Message
import app.di3.ServiceContainer
import app.psm.ConnectionHandle
import datatrans.logging.DatatransLog
import datatrans.transport.AccessoryController
import device2.DisconnectConfig
import thread.ThreadManager

/**
 * The message handler of the accessory links (AccessoryConnector posts to it). Message 11 with a
 * DisconnectConfig drops the link that the config names (its transport type, uid type and peer
 * address), as AccessoryController keeps it.
 */
class P2pMessenger private constructor() {
    val handler: Handler = Handler(ThreadManager.getInstance().getLooper("p2p_messenger"), ::handleMessage)

    private fun handleMessage(message: Message): Boolean {
        if (message.what != MSG_DISCONNECT) return false
        val config = message.obj as? DisconnectConfig ?: return true
        val controller = AccessoryController.getInstance()
        val accessory = controller.getAccessoryInfo(config.transportType, config.uidType.value, config.peerAddress)
        if (accessory == null) {
            DatatransLog.warnWithTag(TAG, "disconnect, no accessory for $config")
        } else {
            controller.removeAccessory(accessory.accessoryId)
            // Its link goes with it (the connection engine closes it, so the peer's end goes too).
            runCatching { (ServiceContainer.scope.registry.resolve(ConnectionHandle::class.java) as ConnectionHandle).engine?.disconnect(accessory) }
        }
        return true
    }

    companion object {
        private const val TAG = "P2pMessenger"
        private const val MSG_DISCONNECT = 11

        private val holder by lazy { P2pMessenger() }

        @JvmStatic
        fun getInstance(): P2pMessenger = holder
    }
}
