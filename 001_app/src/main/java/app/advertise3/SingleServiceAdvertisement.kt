/*
 * Builds a discovery advertisement for one named service on one host. buildPayload derives a
 * service hash from the device id, host address and service name, and a MAC hash from the device
 * id and MAC address. It then writes a lead byte, a type header, a count of 1, the device id
 * bytes, the service hash and the MAC hash. Unlike the request and response forms, it carries no
 * sid byte.
 */
package app.advertise3

import app.contract.AdvertiseMode
import app.contract.AdvProtocolType
import app.contract.ErrorCode2
import app.contract.MacAddressHash
import app.contract.NamingService
import app.contract.ResolvableDeviceId
import app.contract.ServiceException
import app.device6.DeviceHelper.Companion.setBitField as shiftAndMask
import app.discovery.core.ServiceHash
import app.hex.concat

class SingleServiceAdvertisement(
    val request: NamingService,
    val deviceId: ResolvableDeviceId,
    val macAddress: String,
    override val version: Int
) : Advertisement {

    override val name: String = "SingleService"
    override val isEnabled: Boolean get() = true

    override val isConnectable: Boolean get() = false
    override val advertiseMode: AdvertiseMode get() = AdvertiseMode.LOW_LATENCY
    override val durationMillis: Long get() = (5 * 60 * 1000).toLong() // 5 minutes
    /**
     * resolvableDeviceId is null even though a device id is supplied; that id only feeds the
     * payload bytes and the two hashes.
     */
    override val resolvableDeviceId: ResolvableDeviceId? = null
    override val flags: Int get() = 0x00
    override val serviceUuid: String get() = ""

    override fun buildPayload(): ByteArray {
        val hostName = request.host.address
        val serviceName = request.service.serviceInfo.serviceName
        // If either factory returns null, the build stops with a ServiceException carrying
        // INTERNAL_ERROR, so no payload is returned without both hashes.
        val serviceHash = ServiceHash.ServiceHashFactory.fromSource(deviceId, hostName, serviceName)
            ?: throw ServiceException(error = ErrorCode2.INTERNAL_ERROR, message = "Calculate ServerServiceHash failed.")
        val macHash = MacAddressHash.MacAddressHashFactory.create(deviceId, macAddress)
            ?: throw ServiceException(error = ErrorCode2.INTERNAL_ERROR, message = "Calculate MacHash failed.")

        val flags = 0x00
        val protocol = AdvProtocolType.ADV_PROTOCOL_TYPE_DISCOVERY_MODEL_ID
        val typeHeader = (shiftAndMask(flags, 0xc0) or shiftAndMask(protocol.value, 0x3c)).toByte()
        val lengthBytes = 1.toByte()

        return concat(
            0xaf.toByte(),
            typeHeader,
            lengthBytes,
            deviceId.addressBytes,
            serviceHash.rawLazy.value,
            macHash.macBytes
        )
    }

    override fun buildResponse(request: ByteArray): ByteArray = byteArrayOf()
}
