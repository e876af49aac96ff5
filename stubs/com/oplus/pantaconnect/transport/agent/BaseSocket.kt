// Stand-in for the transport SDK's agent socket (the SDK is not rebuilt): connect is the step the
// SDK posts to its own thread to open the socket to a peer agent through an adapter; that work lies
// inside the SDK, which is not here, so the stand-in does nothing.
package com.oplus.pantaconnect.transport.agent

import com.heytap.accessory.bean.PeerAgent

abstract class BaseSocket {
    companion object {
        @JvmStatic
        fun connect(socket: BaseSocket, adapter: BaseAdapter, tag: String, peerAgent: PeerAgent) {
        }
    }
}
