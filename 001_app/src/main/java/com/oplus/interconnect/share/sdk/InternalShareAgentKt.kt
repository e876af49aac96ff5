/*
 * Builds a protobuf Client from the internal client and copies agentId, pkg, pid and appName one
 * to one.
 */
@file:JvmName("InternalShareAgentKt")

package com.oplus.interconnect.share.sdk

import app.card.Client

internal fun InternalShareAgentClient.toInternalShareAgentClient(): Client {
    return Client.newBuilder().apply {
        // The labeled this names the source object, and the bare this names the builder.
        this.agentId = this@toInternalShareAgentClient.agentId
        this.pkg = this@toInternalShareAgentClient.pkg
        this.pid = this@toInternalShareAgentClient.pid
        this.appName = this@toInternalShareAgentClient.appName
    }.build()
}
