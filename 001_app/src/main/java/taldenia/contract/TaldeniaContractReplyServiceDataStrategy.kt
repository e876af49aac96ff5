/*
 * Produces the advertised bytes for a taldenia contract reply: the service data is tagged as type
 * 3 and wrapped inside nested system service packets, then handed to AppUtils.buildEncryptedPacket
 * with the decrypt flag.
 */
package taldenia.contract

import app.advertising.ServiceDataStrategy as BytesProvider
import app.beacon2.BeaconLinkServicePacket
import app.beacon2.SystemServiceManufacturePacket
import app.beacon2.SystemServicePacket
import app.common.AppUtils
import app.log5.DiscLog

class TaldeniaContractReplyServiceDataStrategy(
    private val serviceData: ByteArray,
    private val decrypt: Boolean
) : BytesProvider {
    override fun providerBytes(): ByteArray {
        DiscLog.logError(
            "TaldeniaContractReplyServiceDataStrategy",
            "service data: ${serviceData.contentToString()}, size: ${serviceData.size}"
        )
        // packet type 3: taldenia contract reply
        val packet =
            BeaconLinkServicePacket(3.toByte(), serviceData)
        val servicePacket = SystemServicePacket(packet)
        // This local shadows the serviceData property, so the wrapped packet, not the raw bytes,
        // goes to buildEncryptedPacket.
        val serviceData = SystemServiceManufacturePacket(servicePacket)
        return AppUtils.buildEncryptedPacket(serviceData, decrypt).getOrElse {
            DiscLog.logError(("get service data error: ") + it.message)
            byteArrayOf()
        }
    }
}
