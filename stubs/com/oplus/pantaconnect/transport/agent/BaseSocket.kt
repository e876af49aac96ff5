// Stand-in for the transport SDK's agent socket (the SDK is not rebuilt): connect is the step the
// SDK posts to its own thread to open the socket to a peer agent through an adapter; that work lies
// inside the SDK, which is not here, so the stand-in does nothing. The rest is what the program's
// transfer senders use: the peer, the connection, the open state (1; 2 once closed) and the
// transport that takes each message, which the program hands in.
package com.oplus.pantaconnect.transport.agent

import com.heytap.accessory.bean.GeneralException
import com.heytap.accessory.bean.PeerAgent
import java.io.IOException

abstract class BaseSocket(
    @JvmField val peerAgent: PeerAgent,
    @JvmField val connectionId: Long,
    @JvmField val transport: Transport,
) {
    @JvmField
    var state: Int = 1

    /** Takes a socket's messages to the peer: 0 once taken, else the failure's status. */
    interface Transport {
        @Throws(GeneralException::class)
        fun sendMessage(message: DataMessage): Int
    }

    /** Sends [data] whole on [channelId] as a message of [type]. */
    @Throws(IOException::class)
    open fun send(channelId: Int, data: ByteArray?, type: Int) {
        if (state != 1) throw IOException("Send failed. AF Socket already closed")
        val bytes = data ?: throw IOException("Invalid data to send")
        val status = try {
            transport.sendMessage(DataMessage(peerAgent, connectionId, channelId, bytes, bytes.size, 0, type))
        } catch (e: GeneralException) {
            throw IOException("Send Failed", e)
        }
        if (status != 0) throw IOException("Write failed. status:$status")
    }

    /** A write timed out: the socket takes no more messages. */
    open fun handleSendTimeout() {
        state = 2
    }

    companion object {
        @JvmStatic
        fun connect(socket: BaseSocket, adapter: BaseAdapter, tag: String, peerAgent: PeerAgent) {
        }
    }
}
