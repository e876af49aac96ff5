/*
 * Turns device records into DeviceInfoMessage objects and reduces a new message to only what
 * changed since the previous one. fromDeviceInfo renders each integer status of a DeviceRecord as
 * a string. computeDelta then compares a current message with a previous one field by field. It
 * returns a flag together with either the full message, the unchanged previous message, or a delta
 * whose unchanged fields are null, which applyUpdate treats as "leave as is".
 */
package com.oplus.peldato.device.info.protocol

import app.devicemgr.DeviceRecord

/**
 * Returns (true, current) when there is no previous message, and (false, previous) when the two
 * are equal by data-class equality, ids and version included. Otherwise it returns (true, delta).
 * A field that changed to null is also null in the delta, so it looks the same as an unchanged
 * field. Example: last btStatus "1" and current "0", with wifiStatus "1" in both, gives btStatus
 * "0" and wifiStatus null.
 */
fun computeDelta(currentDeviceInfo: DeviceInfoMessage, lastDeviceInfoParam: DeviceInfoMessage?): Pair<Boolean, DeviceInfoMessage> {
    lastDeviceInfoParam ?: return Pair(true, currentDeviceInfo)
    if (currentDeviceInfo == lastDeviceInfoParam) return Pair(false, lastDeviceInfoParam)
    val btStatus = if (currentDeviceInfo.btStatus != lastDeviceInfoParam.btStatus) currentDeviceInfo.btStatus else null
    val wifiStatus = if (currentDeviceInfo.wifiStatus != lastDeviceInfoParam.wifiStatus) currentDeviceInfo.wifiStatus else null
    val wifiApStatus = if (currentDeviceInfo.wifiApStatus != lastDeviceInfoParam.wifiApStatus) currentDeviceInfo.wifiApStatus else null
    val deviceName = if (currentDeviceInfo.deviceName != lastDeviceInfoParam.deviceName) currentDeviceInfo.deviceName else null
    val connectionStatus = if (currentDeviceInfo.connectionStatus != lastDeviceInfoParam.connectionStatus) currentDeviceInfo.connectionStatus else null
    val d2dStatus = if (currentDeviceInfo.d2dStatus != lastDeviceInfoParam.d2dStatus) currentDeviceInfo.d2dStatus else null
    val supportResumeSenselessStatus = if (currentDeviceInfo.supportResumeSenselessStatus != lastDeviceInfoParam.supportResumeSenselessStatus) currentDeviceInfo.supportResumeSenselessStatus else null

    // Ids are always copied so isValid can match the target record. version falls back to its
    // default rather than taking the current message's value.
    val deviceInfoDelta = DeviceInfoMessage(
        deviceId = currentDeviceInfo.deviceId,
        protocolDeviceId = currentDeviceInfo.protocolDeviceId,
        deviceName = deviceName,
        btStatus = btStatus,
        wifiStatus = wifiStatus,
        wifiApStatus = wifiApStatus,
        connectionStatus = connectionStatus,
        d2dStatus = d2dStatus,
        supportResumeSenselessStatus = supportResumeSenselessStatus
    )
    return Pair(true, deviceInfoDelta)
}

fun fromDeviceInfo(device: DeviceRecord): DeviceInfoMessage {
    // A null p2pStatus yields a null connectionStatus rather than one with a null p2p.
    val connectionStatus = device.status?.p2pStatus?.let{
        DeviceInfoMessage.ConnectionStatus(
            p2p = it.toString()
        )
    }

    return DeviceInfoMessage(
        deviceId = device.metaData?.deviceId,
        protocolDeviceId = device.metaData?.protocolDeviceId,
        deviceName = device.spec?.deviceName,
        btStatus =  device.status?.btStatus?.toString(),
        wifiStatus =  device.status?.wifiStatus?.toString(),
        wifiApStatus = device.status?.wifiApStatus?.toString(),
        connectionStatus = connectionStatus,
        d2dStatus = device.status?.d2dStatus?.toString(),
        supportResumeSenselessStatus = device.status?.supportResumeSenselessStatus?.toString()
    )
}
