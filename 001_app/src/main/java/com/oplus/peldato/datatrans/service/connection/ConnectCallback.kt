package com.oplus.peldato.datatrans.service.connection

import com.oplus.pantaconnect.datatrans.service.connection.ConnectionCallback

/**
 * The callback of one service connection request, the kind a ServiceConnectionRecord keeps. Its
 * companion gives the error code a client is told when the request fails.
 */
class ConnectCallback : ConnectionCallback {
    companion object {
        /**
         * The transport's status 0x1222 reaches the client as 10021, as ConnectionEventListener
         * reports a failed negotiation; every other code passes unchanged.
         */
        @JvmStatic
        fun mapErrorCode(status: Int): Int = if (status == 0x1222) 10021 else status
    }
}
