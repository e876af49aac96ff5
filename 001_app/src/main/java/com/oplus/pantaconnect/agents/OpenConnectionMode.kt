package com.oplus.pantaconnect.agents

/** How far opening a connection goes: the agent connection, only the channel, or only pairing. */
enum class OpenConnectionMode {
    CONNECT_AGENT,
    CONNECT_CHANNEL_ONLY,
    PAIR_ONLY
}
