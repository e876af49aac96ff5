/*
 * Builds the service-response discovery advertisement. It uses the same fixed scheduling values
 * and the same layout as the request form, but with sid 6 and the responder's device id bytes
 * placed between the sid and the count byte. The response body is always empty.
 */
package app.advertise3

import app.contract.AdvertiseMode
import app.contract.AdvProtocolType
import app.contract.ProtocolDeviceId
import app.contract.ResolvableDeviceId
import app.device6.DeviceHelper.Companion.setBitField as shiftAndMask
import app.discovery.core.ServiceHash
import app.hex.concat

class ServiceResponseAdvertisement(
    val response: ProtocolDeviceId,
    val services: List<ServiceHash>
) : Advertisement {

    override val name: String = "ServiceResponse"
    override val isEnabled: Boolean get() = true

    override val isConnectable: Boolean get() = false
    override val advertiseMode: AdvertiseMode get() = AdvertiseMode.LOW_LATENCY
    override val durationMillis: Long get() = (5 * 60 * 1000).toLong() // 5 minutes
    override val resolvableDeviceId: ResolvableDeviceId? = null
    override val version: Int = 1946
    override val flags: Int get() = 0x00
    override val serviceUuid: String get() = ""

    override fun buildPayload(): ByteArray {
        val flags = 0x00
        val protocol = AdvProtocolType.ADV_PROTOCOL_TYPE_DISCOVERY_MODEL_ID
        val typeHeader = (shiftAndMask(flags, 0xc0) or shiftAndMask(protocol.value, 0x3c)).toByte()
        val sid = 6.toByte()
        val lengthBytes = services.size.toByte()

        var offset = 0
        // Each raw hash is copied at a running offset, so the layout relies on every hash being
        // six bytes. For example, two hashes land at offsets 0 and 6 in a 12-byte buffer.
        val serviceBytes = ByteArray(services.size * 6)
        services.map { it.rawLazy.value }.forEach {
            it.copyInto(serviceBytes, destinationOffset = offset)
            offset += it.size
        }
        return concat(0xaf.toByte(), typeHeader, sid, response.deviceIdCopy, lengthBytes, serviceBytes)
    }

    override fun buildResponse(request: ByteArray): ByteArray = byteArrayOf()
}
