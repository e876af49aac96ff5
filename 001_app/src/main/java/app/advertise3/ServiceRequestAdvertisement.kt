/*
 * Builds the service-request discovery advertisement from a list of service hashes. It uses a
 * fixed low-latency mode, a five-minute duration and a fixed version, with no resolvable device
 * id, flags or service UUID. The payload is a lead byte, a type header, sid 5, one count byte and
 * the joined raw hash bytes; the response is always empty.
 */
package app.advertise3

import app.contract.AdvertiseMode
import app.contract.AdvProtocolType
import app.contract.ResolvableDeviceId
import app.device6.DeviceHelper.Companion.setBitField as shiftAndMask
import app.discovery.core.ServiceHash
import app.hex.concat

class ServiceRequestAdvertisement(val services: List<ServiceHash>) : Advertisement {

    override val name: String = "ServiceRequest"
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
        val sid = 5.toByte()
        val lengthBytes = services.size.toByte()

        var offset = 0
        // The buffer reserves six bytes per hash, so three services give an 18-byte buffer. The
        // count byte above comes from toByte, which keeps only the low eight bits of the list
        // size.
        val serviceBytes = ByteArray(services.size * 6)
        services.map { it.rawLazy.value }.forEach {
            it.copyInto(serviceBytes, destinationOffset = offset)
            offset += it.size
        }
        return concat(0xaf.toByte(), typeHeader, sid, lengthBytes, serviceBytes)
    }

    override fun buildResponse(request: ByteArray): ByteArray = byteArrayOf()
}
