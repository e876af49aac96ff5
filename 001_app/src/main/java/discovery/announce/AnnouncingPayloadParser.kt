/*
 * Rebuilds an AnnouncingPayload from bytes by reversing AnnouncingPayload.toBytes. The outer
 * record must be tag 256 with class CONSTRUCTED, and its children supply the service id (257,
 * decoded as UTF-8, matching the encoding used by toByteArray) and the service data (258). A wrong
 * outer tag or class, or a missing child, ends in a ServiceException carrying
 * CONN_CSDP_UNPACK_ERROR.
 */
package discovery.announce

import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import app.contract.ErrorCode2 as ErrorCode
import app.contract.ServiceException
import tlv.TlvCodec
import tlv.TlvTagClass

/**
 * 将byteArray的数据序列化为通告消息负载.
 */
@Throws(ServiceException::class)
fun parse(byteArray: ByteArray): AnnouncingPayload {
    val tlvAnnouncingRequest = TlvCodec.parse(0, byteArray)

    // 256: announcing request tag
    if (tlvAnnouncingRequest.tagNumber == 256 && tlvAnnouncingRequest.tagClass == TlvTagClass.CONSTRUCTED) {
        // associateBy keeps the last child for a repeated tag number, so a second 257 or 258
        // replaces the first one, and children with any other tag are ignored.
        val tlvMap = tlvAnnouncingRequest.children.associateBy { it.tagNumber }
        return AnnouncingPayload(
            serviceInfo = ServiceInfo(
                // 257: service id tag
                serviceId = tlvMap[257]?.value?.decodeToString()
                    ?: throw ServiceException(
                        error = ErrorCode.CONN_CSDP_UNPACK_ERROR,
                        message = "toAnnouncingPayload no tlvServiceId"
                    ),
                // 258: service data tag
                serviceData = tlvMap[258]?.value
                    ?: throw ServiceException(
                        error = ErrorCode.CONN_CSDP_UNPACK_ERROR,
                        message = "toAnnouncingPayload no tlvServiceData"
                    )
            )
        )
    } else {
        throw ServiceException(
            error = ErrorCode.CONN_CSDP_UNPACK_ERROR,
            message = "toAnnouncingPayload tag=${tlvAnnouncingRequest.tagNumber}, type=${tlvAnnouncingRequest.tagClass}"
        )
    }
}
