/*
 * Holds the peer and security details for a Peldato connection and converts them into a
 * ConnectAccessoryParam protobuf. Both conversions always set the open connection mode to
 * CONNECT_CHANNEL_ONLY. One conversion attaches an InternalAgentClient and the other leaves the
 * client field unset.
 */
package com.oplus.pantaconnect.sdk.internal.scpCompat

import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.ConnectAccessoryParam
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.OpenConnectionMode
import com.oplus.pantaconnect.sdk.connection.ConnectionType
import com.oplus.pantaconnect.sdk.connection.toConnectType

/**
 * [CompatConnectAccessoryParams] 是 Peldato 的建链参数, 用于构建 [ConnectAccessoryParam].
 *
 */
data class CompatConnectAccessoryParams(
    val peerProtocolDeviceId: String,
    val address: String = "",
    val kscAlias: ByteArray = byteArrayOf(),
    val deviceType: Int,
    val connectionType: ConnectionType,
    val insecureType: InsecureType,
    val ifAccountEqual: Boolean,
)

/**
 * ByteString.copyFrom copies kscAlias, so later changes to the array do not reach the built
 * message. The insecure type is stored as its numeric type value, and the connection type goes
 * through toConnectType.
 */
internal fun CompatConnectAccessoryParams.toConnectAccessoryParam(client: InternalAgentClient): ConnectAccessoryParam =
    ConnectAccessoryParam.newBuilder()
        .setOpenConnectionMode(OpenConnectionMode.CONNECT_CHANNEL_ONLY)
        .setClient(client)
        .setConnectType(connectionType.toConnectType())
        .setPeerProtocolDeviceId(peerProtocolDeviceId)
        .setAddress(address)
        .setKscAlias(ByteString.copyFrom(kscAlias))
        .setDeviceType(deviceType)
        .setInsecureType(insecureType.type)
        .setIfAccountEqual(ifAccountEqual)
        .build()

/**
 * This is the same mapping without setClient, so the client field keeps its protobuf default.
 */
internal fun CompatConnectAccessoryParams.toConnectAccessoryParam(): ConnectAccessoryParam =
    ConnectAccessoryParam.newBuilder()
        .setOpenConnectionMode(OpenConnectionMode.CONNECT_CHANNEL_ONLY)
        .setConnectType(connectionType.toConnectType())
        .setPeerProtocolDeviceId(peerProtocolDeviceId)
        .setAddress(address)
        .setKscAlias(ByteString.copyFrom(kscAlias))
        .setDeviceType(deviceType)
        .setInsecureType(insecureType.type)
        .setIfAccountEqual(ifAccountEqual)
        .build()
