// Stand-in for the transport SDK's data message (the SDK is not rebuilt): one message of a socket to
// its peer, the data's first size bytes on a channel.
package com.oplus.pantaconnect.transport.agent

import com.heytap.accessory.bean.PeerAgent

class DataMessage(
    val peerAgent: PeerAgent,
    val connectionId: Long,
    val channelId: Int,
    val data: ByteArray,
    val size: Int,
    val extra: Int,
    val type: Int,
)
