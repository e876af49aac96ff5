package app.p2p.messages

import device2.DisconnectConfig

/**
 * The accessory link service as its callers name it: a disconnect is posted to P2pMessenger's
 * handler as message 11, which drops the link the config names.
 */
class ConnectionService private constructor() {

    fun disconnect(config: DisconnectConfig) {
        val handler = P2pMessenger.getInstance().handler
        handler.sendMessage(handler.obtainMessage(MSG_DISCONNECT, config))
    }

    companion object {
        private const val MSG_DISCONNECT = 11
        private val holder by lazy { ConnectionService() }

        @JvmStatic
        fun getInstance(): ConnectionService = holder

        /** The main-thread handler that the service's timeouts (DataBus sends) are posted to. */
        val mainHandler: android.os.Handler? by lazy { android.os.Handler(android.os.Looper.getMainLooper()) }
    }
}
