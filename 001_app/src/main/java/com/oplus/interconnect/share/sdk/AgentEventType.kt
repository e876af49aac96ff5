/*
 * Integer codes for agent events: 0 is UNKNOW and 1 is AGENT_FOUND.
 */
package com.oplus.interconnect.share.sdk

enum class AgentEventType(val eventType:Int) {
    UNKNOW(0),
    AGENT_FOUND(1),
}
