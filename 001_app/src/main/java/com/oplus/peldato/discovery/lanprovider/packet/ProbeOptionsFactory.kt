/*
 * Extension that turns a NetRegisterPacket into ProbeOptions. It logs and returns null when no
 * protocol device id is available, and it throws ServiceException when the account digest does not
 * parse to exactly three bytes.
 */
package com.oplus.peldato.discovery.lanprovider.packet

import app.contract.DeviceAddress
import app.contract.DeviceTypes
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.listener2.ProbeOptions
import app.log5.DiscLog
import encoding.ParsingUtils

fun NetRegisterPacket.toProbeOptions(connectible: Boolean): ProbeOptions? {
    val pdid = remoteProtocolDeviceId().getOrNull() ?: run {
        DiscLog.e("NetRegisterPacket", "NetRegisterPacket.toProbeOptions failed, ProtocolDeviceId is null.")
        return null
    }
    val digest = ParsingUtils.parseHex(accountDigest)
    if (digest.size != 3) {
        throw ServiceException(ErrorCode2.ACCOUNT_DIGEST_INVALID)
    }
    return ProbeOptions(
        pdid,
        DeviceTypes.fromMajor(deviceType),
        deviceName,
        DeviceAddress(digest),
        ipv4,
        connectible
    )
}
