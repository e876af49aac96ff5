package com.oplus.peldato.datatrans.service.connection

import callbacks3.DataEventListener
import com.oplus.pantaconnect.datatrans.service.connection.ConnectionCallback

/**
 * The callback of one service connection request, the kind a ServiceConnectionRecord keeps. Its
 * companion gives the error code a client is told when the request fails.
 */
class ConnectCallback(@JvmField val owner: Client) : ConnectionCallback {

    /** Tells the owner's listener that the request failed with [errorCode]; no channels come with it. */
    fun onConnectFailed(errorCode: Int, clientId: Long, deviceId: Long) {
        owner.listener.onLongArrayReceived(clientId, mapErrorCode(errorCode), deviceId, owner.connectionId, LongArray(0))
    }

    /** The client a service connection is asked for: its listener hears the response. */
    class Client(@JvmField val listener: DataEventListener) {
        @Volatile
        var isConnected: Boolean = false

        @Volatile
        var connectionId: Long = -1L
    }

    companion object {
        /**
         * The transport's status 0x1222 reaches the client as 10021, as ConnectionEventListener
         * reports a failed negotiation; every other code passes unchanged.
         */
        @JvmStatic
        fun mapErrorCode(status: Int): Int = if (status == 0x1222) 10021 else status
    }
}
