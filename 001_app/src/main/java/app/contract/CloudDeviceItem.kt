package app.contract

import util.AddressFormatter

/**
 * Defaults describe an empty item at discovery version 1.1, which is below the minor version 2
 * that cloud connect requires.
 */
data class CloudDeviceItem(
    val cloudDiscoveryVersion: CloudDiscoveryVersion = CloudDiscoveryVersion(majorVersion = 1, minorVersion = 1),
    val accountDigest: String = "",
    val deviceType: Int = 0,
    val deviceName: String = "",
    val ipv4: String = "",
    val protocolDeviceId: ByteArray = byteArrayOf(),
    val deviceClientId: String = "",
    val pushToClient: Boolean = false,
    val flag: String = "",
    val registerId: String = "",
    val remoteDeviceId: String = "",
    val pgyNetworkMember: String = "",
    val pgyMemberPassword: String = ""
) {
    /**
     * An empty password becomes null before masking, so it is masked as null rather than as empty
     * bytes. ipv4 is masked like the password, and the device id prints as its contents.
     */
    override fun toString(): String =
        "CloudDeviceItem(" +
            "cloudDiscoveryVersion=$cloudDiscoveryVersion, " +
            "accountDigest='$accountDigest', " +
            "deviceType=$deviceType, " +
            "deviceName='$deviceName', " +
            "ipv4='${AddressFormatter.mask(ipv4)}', " +
            "protocolDeviceId=${protocolDeviceId.contentToString()}, " +
            "deviceClientId='$deviceClientId', " +
            "pushToClient=$pushToClient, " +
            "flag='$flag', " +
            "registerId='$registerId', " +
            "remoteDeviceId='$remoteDeviceId', " +
            "pgyNetworkMember='$pgyNetworkMember', " +
            "pgyMemberPassword='${AddressFormatter.mask(pgyMemberPassword.ifEmpty { null }?.toByteArray())}'" +
            ")"
}
