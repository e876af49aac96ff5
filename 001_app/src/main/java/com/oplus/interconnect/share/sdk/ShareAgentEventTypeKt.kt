package com.oplus.interconnect.share.sdk

import proto.AgentEvent

/**
 * Any code other than 1, including 0, maps to UNKNOW, so parsing never throws.
 */
fun toAgentEventType(type: Int): AgentEventType {
    return when (type) {
        0 -> AgentEventType.UNKNOW
        1 -> AgentEventType.AGENT_FOUND
        else -> AgentEventType.UNKNOW
    }
}

fun AgentEventType.toEventType(): AgentEvent.EventType {
    return when (this) {
        AgentEventType.UNKNOW -> AgentEvent.EventType.UNKNOWN
        AgentEventType.AGENT_FOUND -> AgentEvent.EventType.AGENT_FOUND
        else -> AgentEvent.EventType.UNKNOWN
    }
}
