/*
 * Builds the advertised bytes for a taldenia contract query by wrapping the given service data in
 * three nested packets and passing the result to AppUtils.buildEncryptedPacket with the decrypt
 * flag.
 */
package taldenia.contract

import app.advertising.ServiceDataStrategy as BytesProvider
import app.beacon2.BeaconLinkServicePacket
import app.beacon2.SystemServiceManufacturePacket
import app.beacon2.SystemServicePacket
import app.common.AppUtils
import app.log5.DiscLog

class TaldeniaContractQueryServiceDataStrategy(
    private val serviceData: ByteArray,
    private val decrypt: Boolean
) : BytesProvider {
    override fun providerBytes(): ByteArray {
        DiscLog.logError(
            "TaldeniaContractQueryServiceDataStrategy",
            "service data: ${serviceData.contentToString()}, size: ${serviceData.size}"
        )
        // packet type 2: taldenia contract query
        val packet = BeaconLinkServicePacket(2.toByte(), serviceData)
        val servicePacket = SystemServicePacket(packet)
        val serviceData = SystemServiceManufacturePacket(servicePacket)
        // If building the packet fails, the error is logged and an empty array is returned instead
        // of an exception being thrown.
        return AppUtils.buildEncryptedPacket(serviceData, decrypt).getOrElse {
            DiscLog.logError(("get service data error: ") + it.message)
            byteArrayOf()
        }
    }
}
