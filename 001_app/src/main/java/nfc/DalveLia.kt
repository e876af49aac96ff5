/*
 * Value record of a peer's device type, version, identifiers, account hash, service name and role
 * intent, with a default for every field.
 */
package nfc

import app.contract.DeviceType2

data class DalveLia(
    val deviceType: DeviceType2 = DeviceType2.UNSPECIFIED,
    val version: Int = -1,
    val data: ByteArray = ByteArray(0),
    val deviceId: String = "",
    val protocolDeviceId: ByteArray = ByteArray(0),
    val accountHash: ByteArray = ByteArray(0),
    val serviceName: String = "tap_share",
    val roleIntent: Int = 0
) {
    /**
     * Prints byte arrays by content and leaves out deviceId. The generated equals and hashCode
     * still compare these arrays by reference.
     */
    override fun toString(): String {
        return "DalveLia(deviceType=$deviceType version=$version, serviceName=$serviceName, " +
            "data=${data.contentToString()}, protocolDeviceId=${protocolDeviceId.contentToString()}, " +
            "accountHash=${accountHash.contentToString()}, roleIntent=$roleIntent)"
    }
}
