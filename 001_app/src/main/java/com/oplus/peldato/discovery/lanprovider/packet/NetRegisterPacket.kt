/*
 * Holds one device's registration record, which is sent to and received from the register server
 * as JSON. create fills in a record for the local device. formatJson and fromJson hand JSON
 * conversion to native code. The remote helpers turn the received string and byte fields into
 * DeviceAddress and ProtocolDeviceId values, wrapping every error in a Result instead of throwing.
 */
package com.oplus.peldato.discovery.lanprovider.packet

import app.contract.CloudDiscoveryVersion as CloudDiscoveryVersion2
import app.contract.DeviceAddress
import app.contract.ErrorCode2
import app.contract.ProtocolDeviceId
import app.contract.ServiceException
import encoding.ParsingUtils
import hex.maskIdentifier

class NetRegisterPacket(
    var majorVersion: Int = 1,
    var minorVersion: Int = 1,
    var patchVersion: Int = 1,
    var accountDigest: String = "",
    var deviceType: Int = 0,
    var deviceName: String = "",
    var registerId: String = "",
    var remoteDeviceId: String = "",
    var ipv4: String = "",
    var protocolDeviceId: ByteArray = byteArrayOf(),
    var deviceClientId: String = "",
    var pushToClient: Boolean = false,
    var flag: String = "",
    var pgyNetworkId: Int = 0,
    var pgyNetworkMember: String = "",
    var pgyMemberPassword: String = "",
    var deviceWsStatus: Boolean = false
) {
    /**
     * This is kept outside the constructor, so create assigns it after the packet is built; a
     * packet made directly by the constructor starts at false.
     */
    var supportPgy: Boolean = false

    companion object {

        @JvmStatic
        external fun nativeToJson(packet: NetRegisterPacket): String?

        internal fun create(
            cloudVersion: CloudDiscoveryVersion2,
            accountDigest: String,
            deviceType: Int,
            deviceName: String,
            ipv4: String,
            protocolDeviceId: ByteArray,
            deviceClientId: String,
            flag: String,
            registerId: String,
        ): NetRegisterPacket {
            // The version numbers move down one place: major is fixed at 1, and the cloud major
            // and minor become minor and patch, so cloud version 2.3 gives 1.2.3. pushToClient and
            // deviceWsStatus are set true, and the pgy fields start at zero or empty.
            val packet = NetRegisterPacket(
                majorVersion = 1,
                minorVersion = cloudVersion.majorVersion,
                patchVersion = cloudVersion.minorVersion,
                accountDigest = accountDigest,
                deviceType = deviceType,
                deviceName = deviceName,
                registerId = registerId,
                ipv4 = ipv4,
                protocolDeviceId = protocolDeviceId,
                deviceClientId = deviceClientId,
                pushToClient = true,
                flag = flag,
                pgyNetworkId = 0,
                pgyNetworkMember = "",
                pgyMemberPassword = "",
                deviceWsStatus = true
            )
            // Stores the Boolean that checkQuavaFen returns when given the literal "register
            // server".
            packet.supportPgy = cloudVersion.checkQuavaFen("register server")
            return packet
        }

        @JvmStatic
        external fun nativeFromJson(json: String): NetRegisterPacket?

        internal fun fromJson(json: String): Result<NetRegisterPacket> {
            return runCatching {
                // A null from native parsing returns a ServiceException failure directly from
                // fromJson. An exception thrown by the native call is caught by runCatching
                // instead.
                nativeFromJson(json) ?: return Result.failure(
                    ServiceException(
                        error = ErrorCode2.INTERNAL_ERROR,
                        message = "NetRegisterPacket fromJson failed.",
                    )
                )
            }
        }
    }

    /**
     * Serializes this packet through native code. A null result becomes an INTERNAL_ERROR failure
     * rather than a null string.
     */
    internal fun formatJson(): Result<String> {
        return runCatching {
            nativeToJson(this) ?: return Result.failure(
                ServiceException(
                    error = ErrorCode2.INTERNAL_ERROR,
                    message = "NetRegisterPacket toJson failed.",
                )
            )
        }
    }

    internal fun remoteAccountDigest(): Result<DeviceAddress> {
        return runCatching {
            val digest = ParsingUtils.parseHex(this@NetRegisterPacket.accountDigest)
            // Only a digest that parses to exactly 3 bytes is accepted. Any other length, or an
            // exception during parsing, becomes a failed Result.
            if (digest.size != 3) {
                throw ServiceException(ErrorCode2.ACCOUNT_DIGEST_INVALID)
            }
            DeviceAddress(digest)
        }
    }

    internal fun remoteProtocolDeviceId(): Result<ProtocolDeviceId> {
        return runCatching {
            // Passes null as the second argument; any exception from create comes back as a failed
            // Result.
            ProtocolDeviceId.create(this@NetRegisterPacket.protocolDeviceId, null)
        }
    }

    override fun toString(): String {
        return StringBuilder().apply {
            this@apply.append("NetRegisterPacket{version=")
            this@apply.append(majorVersion).append('.').append(minorVersion).append('.').append(patchVersion)
            this@apply.append(" accountDigest=").append(this@NetRegisterPacket.accountDigest)
            this@apply.append(", deviceType=").append(deviceType)
            this@apply.append(", deviceName=").append(deviceName)
            this@apply.append(", ipv4=").append(ipv4)
            this@apply.append(", flag=").append(flag)
            this@apply.append(", remoteDeviceId=").append(remoteDeviceId)
            this@apply.append("}")
            this@apply.append(", pgyNetworkMember=").append(pgyNetworkMember)
            // The password is passed through maskIdentifier before it is added to the text.
            this@apply.append(", pgyMemberPassword=").append(pgyMemberPassword.maskIdentifier())
        }.toString()
    }
}
