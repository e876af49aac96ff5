/*
 * Builds a PairDeviceInfo protobuf message from a SharePairDeviceInfo, copying the device id bytes
 * and converting the connection type.
 */
package com.oplus.pantaconnect.sdk.internal.scpCompat

import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.PairDeviceInfo
import com.oplus.pantaconnect.sdk.connection.toConnectType

internal fun SharePairDeviceInfo.toPairDeviceInfo(): PairDeviceInfo {
    return PairDeviceInfo.newBuilder()
        .setRemoteDeviceId(ByteString.copyFrom(remoteDeviceId))
        .setAddress(address)
        .setConnectorType(connectorType.toConnectType())
        .setKscAlias(kscAlias)
        .setIsSenseless(isAccountEqual)
        .setDeviceType(deviceType).build()
}
