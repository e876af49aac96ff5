package com.oplus.peldato.connectionservice

import app.advertise.ByteIdHolder
import app.connection4.AccountInfo
import app.connection4.AccountType
import app.connection4.DeviceConnectionState
import connection.connectionService
import connection.getUsedLocalIp
import connection.connector.ConnectorType
import app.contract.DeviceIdHolder
import app.contract.DeviceType2
import app.contract.DiscoveryStrategy2
import encoding.maskLeadingHalf
import hex.bytesToHex
import app.hex.concat
import connection.scp.DeviceInfo2.LinkType
import java.util.concurrent.ConcurrentHashMap

/**
 * usedLocalIp has no val or var, so it is a constructor parameter only and is not stored on the
 * instance; toString looks the used local IP up again.
 */
class DisplayDevice(
    var tempId: String,
    val protocolDeviceId: String,
    val deviceType: DeviceType2,
    var displayName: String,
    var deviceState: DeviceConnectionState,
    var accountState: AccountType = AccountType.NO_ACCOUNT,
    var senselessSwitch: ByteIdHolder = ByteIdHolder(1),
    var accountInfo: AccountInfo? = null,
    val connectState: MutableMap<ConnectorType, Boolean> = ConcurrentHashMap(),
    var protocolVersion: Int = -1,
    var isPinned: Boolean = false,
    val isVirtual: Boolean = false,
    var ability: DeviceIdHolder = DeviceIdHolder(byteArrayOf(0, 0, 0, 0)),
    var modelId: String = "",
    var discoveryStrategy: DiscoveryStrategy2 = DiscoveryStrategy2.BLE,
    val socketPort: Int = 0,
    val deviceIp: String = "",
    var linkType: LinkType? = null,
    usedLocalIp: String? = null
) {
    /** The protocol device id, under the name most readers use. */
    val dvd: String get() = protocolDeviceId

    /**
     * Returns the hex id built from the account info, or null unless the device was discovered over BLE.
     */
    fun getBleId(): String? {
        // A device found by any other strategy has no BLE id, even when accountInfo is set.
        if (discoveryStrategy != DiscoveryStrategy2.BLE) {
            return null
        }
        // The id is the hex of the account digest bytes, then the senseless device id bytes, then
        // the account version, in that order. Null accountInfo gives null.
        accountInfo?.let { info ->
            return bytesToHex(concat(info.accountDigest.bytes, info.senselessDeviceId.value, info.accountVersion.value))
        }
        return null
    }

    /**
     * usedLocalIp is fetched from connectionService by dvd on every call, with its leading half
     * masked. Ability prints only its protocol version.
     */
    override fun toString(): String {
        return "DisplayDevice(tempId=$tempId, dvd=$dvd, deviceType=$deviceType, modelId=$modelId" +
            ",displayName=$displayName, deviceState=$deviceState, accountState=$accountState, " +
            "senselessSwitch=$senselessSwitch, accountInfo=$accountInfo, connectState=$connectState, " +
            "protocolVersion=$protocolVersion, ability=${ability.protocolVersion}, " +
            "discoveryStrategy=${discoveryStrategy.value}, socketPort=$socketPort, deviceIp=$deviceIp, " +
            "linkType:$linkType, usedLocalIp=${connectionService.getUsedLocalIp(dvd).maskLeadingHalf()}"
    }
}
