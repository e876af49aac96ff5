package com.oplus.pantaconnect.sdk.connection

import com.oplus.pantaconnect.sdk.Agent

/** Told when an agent connects, and of the extension events that come over its connection. */
interface ConnectionCallback {
    fun onAgentConnected(agent: Agent)

    fun onConnectionEvent(agent: Agent, eventType: String, payload: ByteArray)
}
