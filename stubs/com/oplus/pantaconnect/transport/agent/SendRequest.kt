// Stand-in for the transport SDK's send request (the SDK is not rebuilt): length bytes of data from
// offset, from the local agent to the peer on a channel.
package com.oplus.pantaconnect.transport.agent

import com.heytap.accessory.bean.PeerAgent

class SendRequest(
    val peerAgent: PeerAgent,
    val localAgent: Int,
    val channelId: Int,
    val data: ByteArray,
    val length: Int,
    val offset: Int,
    val type: Int,
)
