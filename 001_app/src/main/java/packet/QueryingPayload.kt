/*
 * Encodes a query for one device by putting its raw device id bytes (0x201) and host name bytes
 * (0x202) together inside one 0x200 container.
 */
package packet

import app.contract.ProtocolDeviceId
import app.contract.ServiceException
import app.hex.concat
import tlv.TlvCodec
import tlv.TlvType

class QueryingPayload(
    val deviceId: ProtocolDeviceId,
    val hostName: String,
) {
    @Throws(ServiceException::class)
    fun encode() = concat(
        TlvCodec.pack(
            0x201, TlvType.BYTES,
            deviceId.deviceId,
        ),
        TlvCodec.pack(
            0x202, TlvType.BYTES,
            hostName.toByteArray(),
        ),
    ).let { data ->
        TlvCodec.pack(0x200, TlvType.CONSTRUCTED, data)
    }

    /**
     * Logs displayId rather than the raw deviceId bytes that encode writes.
     */
    override fun toString() = "QueryingPayload(protocolDeviceId=${deviceId.displayId}, hostName='$hostName')"
}
