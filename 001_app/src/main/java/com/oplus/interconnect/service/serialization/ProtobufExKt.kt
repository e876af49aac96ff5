/*
 * Converts protobuf client events into the share SDK's internal register parameters and copies the
 * client's four fields unchanged.
 */
@file:JvmName("ProtobufExKt")

package com.oplus.interconnect.service.serialization

import app.card.Client
import app.card.ClientEvent
import com.oplus.interconnect.share.sdk.InternalShareAgentClient
import com.oplus.interconnect.share.sdk.InternalShareRegisterParams

/**
 * The event string becomes the type, and the nested client goes through toShareAgentClient below.
 */
internal fun ClientEvent.toInternalShareAgent(): InternalShareRegisterParams {
    return InternalShareRegisterParams(
        type = this.event,
        client = this.client.toShareAgentClient()
    )
}

internal fun Client.toShareAgentClient(): InternalShareAgentClient {
    return InternalShareAgentClient(
        agentId = this.agentId,
        pkg = this.pkg,
        pid = this.pid,
        appName = this.appName
    )
}
