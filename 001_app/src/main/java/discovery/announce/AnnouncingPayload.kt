/*
 * Wraps a ServiceInfo for announcing and turns it into bytes: a constructed TLV tagged 256 whose
 * body holds two byte-valued TLVs, 257 for the service id and 258 for the service data. The parser
 * in this package reads this same layout back.
 */
package discovery.announce

import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import app.contract.ServiceException
import app.hex.concat
import tlv.TlvCodec
import tlv.TlvTagClass

class AnnouncingPayload(
    val serviceInfo: ServiceInfo
) {
    @Throws(ServiceException::class)
    fun toBytes(): ByteArray {
        // The two inner records are packed first and concatenated in id-then-data order, so the
        // outer record's value covers both of them.
        return TlvCodec.pack(
            256, // announcing request tag
            TlvTagClass.CONSTRUCTED,
            concat(
                TlvCodec.pack(
                    257, // service id tag
                    TlvTagClass.BYTES,
                    serviceInfo.serviceId.toByteArray()
                ),
                TlvCodec.pack(
                    258, // service data tag
                    TlvTagClass.BYTES,
                    serviceInfo.serviceData
                )
            )
        )
    }

    override fun toString(): String {
        return "AnnouncingPayload={ServiceInfo={" +
                "serviceId:${serviceInfo.serviceId}, " +
                "serviceData:${serviceInfo.serviceData.contentToString()}" +
                "}}"
    }
}
