/*
 * Plain data record for a paired remote device; toPairDeviceInfo converts it into the protobuf
 * PairDeviceInfo message.
 */
package com.oplus.pantaconnect.sdk.internal.scpCompat

import com.oplus.pantaconnect.sdk.connection.ConnectionType

data class SharePairDeviceInfo(
    val remoteDeviceId: ByteArray,
    val address: String,
    val connectorType: ConnectionType,
    val kscAlias: String,
    val isAccountEqual: Boolean,
    val deviceType: Int
)
