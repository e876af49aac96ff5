/*
 * Maps a raw integer to AgentEventType, then that enum to AgentEvent2.Type2, with unmatched values
 * falling back to unknown.
 */
package com.oplus.interconnect.share.sdk

import app.card.AgentEvent2

/**
 * Only 1 yields AGENT_FOUND; any other number, such as 7, gives UNKNOW.
 */
fun toAgentEventType(type: Int): AgentEventType {
    return when (type) {
        0 -> AgentEventType.UNKNOW
        1 -> AgentEventType.AGENT_FOUND
        else -> AgentEventType.UNKNOW
    }
}

fun AgentEventType.toEventType(): AgentEvent2.Type2 {
    return when (this) {
        AgentEventType.UNKNOW -> AgentEvent2.Type2.UNKNOWN
        AgentEventType.AGENT_FOUND -> AgentEvent2.Type2.AGENT_FOUND
        else -> AgentEvent2.Type2.UNKNOWN
    }
}
