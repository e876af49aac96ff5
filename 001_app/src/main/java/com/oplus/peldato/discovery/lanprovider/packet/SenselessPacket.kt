/*
 * Mutable packet model that is filled either through the secondary constructor or directly through
 * its fields, and converted to and from bytes by JNI functions in the companion. The remote*
 * helpers turn raw fields into contract types and wrap parse failures in a Result instead of
 * throwing them.
 */
package com.oplus.peldato.discovery.lanprovider.packet

import app.contract.DeviceAddress
import app.contract.DeviceType2
import app.contract.DeviceTypes
import app.contract.ErrorCode2
import app.contract.ProtocolDeviceId
import app.contract.ServiceException
import encoding.ParsingUtils

class SenselessPacket() {
    var networkService: String = ""

    var protocolDeviceId: ByteArray = ByteArray(0)

    var accountDigest: String = ""

    var deviceName: String = ""

    var discoveryServicePort: Int = 0

    var connectionServicePort: Int = 0

    var delayMillis: Int = 0

    var deviceType: Int = 0

    /**
     * Defaults supply the service name and both ports, so callers give only identity fields; the
     * no-arg constructor leaves strings empty and numbers at zero.
     */
    constructor(
        networkService: String = "scp.device",
        discoveryServicePort: Int = 10151,
        connectionServicePort: Int = 10152,
        delayMillis: Int = 0,
        protocolDeviceId: ByteArray,
        accountDigest: String,
        deviceType: Int,
        deviceName: String
    ) : this() {
        this.networkService = networkService
        this.discoveryServicePort = discoveryServicePort
        this.connectionServicePort = connectionServicePort
        this.delayMillis = delayMillis
        this.protocolDeviceId = protocolDeviceId
        this.accountDigest = accountDigest
        this.deviceType = deviceType
        this.deviceName = deviceName
    }

    internal fun remoteAccountDigest(): Result<DeviceAddress> =
        runCatching {
            // Exactly three parsed bytes are required; a parse error or a wrong length becomes a
            // failed Result instead of escaping to the caller.
            val digest = ParsingUtils.parseHex(accountDigest)
            if (digest.size != 3) {
                throw ServiceException(ErrorCode2.ACCOUNT_DIGEST_INVALID)
            }
            DeviceAddress(digest)
        }

    internal fun remoteDeviceType(): DeviceType2 = DeviceTypes.fromMajor(deviceType)

    /**
     * @return Result<ProtocolDeviceId>
     */
    internal fun remoteProtocolDeviceId(): Result<ProtocolDeviceId> =
        runCatching {
            ProtocolDeviceId.ProtocolDeviceIdFactory.create(protocolDeviceId, null)
        }

    override fun toString(): String {
        // Rethrows whatever failure unpack holds; otherwise it decodes the packed bytes as UTF-8
        // text.
        return unpack().getOrThrow().decodeToString()
    }

    internal fun unpack(): Result<ByteArray> = runCatching {
        // A null from native code becomes an INTERNAL_ERROR failure rather than a null success.
        nativeUnpackSenseless(this) ?: throw ServiceException(
            ErrorCode2.INTERNAL_ERROR,
            "nativeUnpackSenseless return null"
        )
    }

    companion object {

        @JvmStatic
        external fun nativePackSenseless(data: ByteArray): SenselessPacket

        @JvmStatic
        external fun nativeUnpackSenseless(packet: SenselessPacket): ByteArray?
    }
}
