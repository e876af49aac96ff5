/*
 * Agent event made of an integer event code and its client, encoded as Gson JSON or as an
 * AgentEvent2 protobuf.
 */
package com.oplus.interconnect.share.sdk

import app.card.AgentEvent2
import com.google.gson.Gson
import com.oplus.interconnect.service.serialization.ISerializeEntry
import com.oplus.interconnect.service.serialization.SerializationType

internal data class InternalShareAgent(val event: Int, val client: InternalShareAgentClient) :
    ISerializeEntry {
    override fun serialize(type: SerializationType): ByteArray {
        return when (type) {
            SerializationType.JSON -> {
                Gson().toJson(this).toByteArray()
            }
            SerializationType.PROTOBUF -> {
                AgentEvent2.newBuilder().apply {
                    setType(toAgentEventType(event).toEventType())
                    // Inside apply, the bare client is the builder's field. The right side is
                    // qualified so it reads this object's client before converting it to a
                    // protobuf Client.
                    client = this@InternalShareAgent.client.toInternalShareAgentClient()
                }.build().toByteArray()
            }
        }
    }
}
