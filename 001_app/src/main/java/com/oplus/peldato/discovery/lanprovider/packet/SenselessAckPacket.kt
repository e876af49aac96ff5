/*
 * Converts a senseless acknowledgement between its byte form and Kotlin fields, in the same shape
 * as QueryPacket plus a connection service port and networkServiceData. nativePackSenselessAck
 * builds a packet from bytes, and unpack goes back to bytes. The remote helpers type the account
 * digest, device type and device id; the digest and id errors are returned as Result failures,
 * while the device type lookup is returned directly.
 */
package com.oplus.peldato.discovery.lanprovider.packet

import app.contract.DeviceAddress
import app.contract.DeviceType2
import app.contract.DeviceTypes
import app.contract.ErrorCode2
import app.contract.ProtocolDeviceId
import app.contract.ServiceException
import encoding.ParsingUtils

class SenselessAckPacket(
    var networkService: String = "scp.device",
    var discoveryServicePort: Int = 10151,
    var connectionServicePort: Int = 10152,
    var delayMillis: Int = 0,
    var protocolDeviceId: ByteArray,
    var accountDigest: String,
    var deviceType: Int,
    var deviceName: String,
    var networkServiceData: String = ""
) {
    /**
     * Every field starts empty or zero here, including both ports and networkService, instead of
     * the primary defaults scp.device, 10151 and 10152.
     */
    constructor() : this("", 0, 0, 0, byteArrayOf(), "", 0, "", "")

    companion object {

        @JvmStatic
        external fun nativePackSenselessAck(data: ByteArray): SenselessAckPacket?

        @JvmStatic
        external fun nativeUnpackSenselessAck(packet: SenselessAckPacket): ByteArray?
    }

    internal fun remoteAccountDigest(): Result<DeviceAddress> {
        return runCatching {
            val digest = ParsingUtils.parseHex(this@SenselessAckPacket.accountDigest)
            // Only a digest that parses to exactly 3 bytes is accepted; any other length fails
            // with ACCOUNT_DIGEST_INVALID.
            if (digest.size != 3) {
                throw ServiceException(ErrorCode2.ACCOUNT_DIGEST_INVALID)
            }
            DeviceAddress(digest)
        }
    }

    internal fun remoteDeviceType(): DeviceType2 {
        return DeviceTypes.fromMajor(deviceType)
    }

    internal fun remoteProtocolDeviceId(): Result<ProtocolDeviceId> {
        return runCatching {
            ProtocolDeviceId.create(this@SenselessAckPacket.protocolDeviceId, null)
        }
    }

    internal fun unpack(): Result<ByteArray> {
        return runCatching {
            nativeUnpackSenselessAck(this@SenselessAckPacket)
                ?: throw ServiceException(ErrorCode2.INTERNAL_ERROR, "nativeUnpackSenselessAck return null")
        }
    }

    override fun toString(): String {
        // Decodes the unpacked bytes as text, and throws when unpack fails because getOrThrow
        // rethrows the stored failure.
        return unpack().getOrThrow().decodeToString()
    }
}
