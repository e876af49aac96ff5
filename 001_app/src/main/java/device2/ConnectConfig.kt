/*
 * Carries the parameters for connecting to one peer; all are fixed at construction except
 * deviceType and label. toString shows the alias through AddressFormatter instead of as raw bytes.
 */
package device2

import util.AddressFormatter

/**
 * Because kscAlias is a ByteArray, the generated equals and hashCode compare that field by array
 * identity, not by content.
 */
data class ConnectConfig(
    /**
     * 设备地址
     */
    val peerAddress: String,
    val transportType: Int,
    val peerProtocolDeviceId: String,
    val kscAlias: ByteArray?,
    val retryMode: RetryMode,
    val uidType: UidType,
    var deviceType: Int = -1,
    val networkQualityType: Int = 0,
    val socketPort: Int = 0,
    val insecureFlag: Int = 0,
    val isSupportSigma : Boolean = false,
    val activeTrigger : Int = 1
) {
    var label: String? = null

    override fun toString(): String {
        // socketPort is printed twice, the second time under the psmPort key, and label is left
        // out.
        return "ConnectConfig(peerAddress=$peerAddress, isSupportSigma=$isSupportSigma, transportType=$transportType, peerProtocolDeviceId=$peerProtocolDeviceId, kscAlias=${AddressFormatter.format(kscAlias)}, retryMode=$retryMode, uidType=$uidType, deviceType=$deviceType, networkQualityType=$networkQualityType, insecureFlag=$insecureFlag, socketPort=$socketPort, psmPort=$socketPort, activeTrigger=$activeTrigger"
    }
}
