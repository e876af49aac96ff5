/*
 * Converts a discovery query between its byte form and Kotlin fields. nativePackQuery builds a
 * packet from bytes, and unpack turns a packet back into bytes through nativeUnpackQuery. The
 * remote helpers convert the raw digest, type and id fields into typed values, with parsing errors
 * returned as Result failures.
 */
package com.oplus.peldato.discovery.lanprovider.packet

import app.contract.DeviceAddress
import app.contract.DeviceType2
import app.contract.DeviceTypes
import app.contract.ErrorCode2
import app.contract.ProtocolDeviceId
import app.contract.ServiceException
import encoding.ParsingUtils

// 发现服务数据包信息
class QueryPacket(
    var networkService: String = "scp.device",
    var discoveryServicePort: Int = 10151,
    var delayMillis: Int = 0,
    var protocolDeviceId: ByteArray,
    var accountDigest: String,
    var deviceType: Int,
    var deviceName: String
) {
    /**
     * Every field starts empty or zero here, including networkService and the port, instead of
     * taking the primary constructor's defaults.
     */
    constructor() : this("", 0, 0, byteArrayOf(), "", 0, "")

    companion object {

        @JvmStatic
        external fun nativePackQuery(data: ByteArray): QueryPacket?

        @JvmStatic
        external fun nativeUnpackQuery(packet: QueryPacket): ByteArray?
    }

    internal fun remoteAccountDigest(): Result<DeviceAddress> {
        return runCatching {
            val digest = ParsingUtils.parseHex(this@QueryPacket.accountDigest)
            if (digest.size != 3) {
                throw ServiceException(ErrorCode2.ACCOUNT_DIGEST_INVALID)
            }
            DeviceAddress(digest)
        }
    }

    internal fun remoteDeviceType(): DeviceType2 {
        // Only the major device type value is used for the lookup; this call is not wrapped in a
        // Result.
        return DeviceTypes.fromMajor(deviceType)
    }

    internal fun remoteProtocolDeviceId(): Result<ProtocolDeviceId> {
        return runCatching {
            ProtocolDeviceId.create(this@QueryPacket.protocolDeviceId, null)
        }
    }

    internal fun unpack(): Result<ByteArray> {
        return runCatching {
            nativeUnpackQuery(this@QueryPacket)
                ?: throw ServiceException(ErrorCode2.INTERNAL_ERROR, "nativeUnpackQuery return null")
        }
    }

    override fun toString(): String {
        // Returns the unpacked bytes decoded as text, and throws if unpack fails because
        // getOrThrow rethrows the failure.
        return unpack().getOrThrow().decodeToString()
    }
}
