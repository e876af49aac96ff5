/*
 * Serializes a list of naming services into one nested TLV block for an announcement. encode walks
 * the services in list order and builds one 0x101 record per service. Each record holds four
 * constructed groups: service name and instance, host fields, device id, and discoverability. The
 * records are then wrapped in a single 0x100 container. Any service that lacks a required field
 * aborts the whole encode with a ServiceException, and no partial output is returned.
 * ServicePacket.pack calls encode and adds the framing header.
 */
package packet

import app.codec.CommonUtils
import app.contract.DeviceKey
import app.contract.DiscoverableAllDevice
import app.contract.DiscoverableDevice
import app.contract.DiscoverableDeviceInfo
import app.contract.DiscoverableFamilyDevice
import app.contract.DiscoverableFriendDevice
import app.contract.DiscoverableInternalServiceUser
import app.contract.DiscoverableSpecifiedDevice
import app.contract.ErrorCode2 as ErrorCode
import app.contract.NamingService
import app.contract.PrivateServiceUser
import app.contract.PublicServiceUser
import app.contract.ServiceException
import app.contract.ServiceUser
import app.hex.concat
import tlv.TlvCodec
import tlv.TlvType
import java.io.ByteArrayOutputStream

/**
 * Holds the services list as given and re-reads it on every encode or toString call, so the output
 * follows the list's current contents and order.
 */
class AnnouncingPayload(val services: List<NamingService>) {
    /**
     * Builds each record in this order: 0x102 holds the UTF-8 service name (0x106) and instance
     * (0x107); 0x103 holds host address, displayName and tag (0x108-0x10A); 0x104 wraps the device
     * id bytes in 0x10B; 0x105 holds topology (0x10C) then router table (0x118). A domain that is
     * not a DeviceKey.ServiceKey, or a null discoverable, throws INTERNAL_ERROR. Topology writes
     * an INT32 code in 0x10D: DeviceInfo 1 plus 0x10E wrapping 0x10F accountDigest, All 2 plus
     * empty 0x117, Specified 3 plus 0x110 wrapping an empty 0x111, Family 4, Friend 5.
     */
    @Throws(ServiceException::class)
    fun encode() = ByteArrayOutputStream().also { out ->
        services.forEach { service ->
            out.write(
                TlvCodec.pack(
                    0x101, TlvType.CONSTRUCTED,
                    concat(
                        TlvCodec.pack(
                            0x102, TlvType.CONSTRUCTED,
                            concat(
                                TlvCodec.pack(0x106, TlvType.BYTES, service.service.serviceInfo.serviceName.toByteArray(Charsets.UTF_8)),
                                TlvCodec.pack(0x107, TlvType.BYTES, service.serviceInstance.instance.toByteArray(Charsets.UTF_8)),
                            )
                        ),
                        TlvCodec.pack(
                            0x103, TlvType.CONSTRUCTED,
                            concat(
                                TlvCodec.pack(0x108, TlvType.BYTES, service.host.address.toByteArray()),
                                TlvCodec.pack(0x109, TlvType.BYTES, service.host.displayName.toByteArray()),
                                TlvCodec.pack(0x10A, TlvType.BYTES, service.host.tag.toByteArray()),
                            )
                        ),
                        TlvCodec.pack(
                            0x104, TlvType.CONSTRUCTED,
                            TlvCodec.pack(
                                0x10B, TlvType.BYTES,
                                ((service.domain as? DeviceKey.ServiceKey)
                                    ?: throw ServiceException(ErrorCode.INTERNAL_ERROR)).deviceId.deviceId
                            ),
                        ),
                        TlvCodec.pack(
                            0x105, TlvType.CONSTRUCTED,
                            (service.discoverable ?: throw ServiceException(ErrorCode.INTERNAL_ERROR)).let { discoverable ->
                                concat(
                                    TlvCodec.pack(
                                        0x10C, TlvType.CONSTRUCTED,
                                        when (val router = discoverable.topology as DiscoverableDevice) {
                                            is DiscoverableAllDevice -> concat(
                                                TlvCodec.pack(0x10D, TlvType.INT32, CommonUtils.toBigEndianBytes(2)),
                                                TlvCodec.pack(0x117, TlvType.CONSTRUCTED, ByteArray(0)),
                                            )
                                            is DiscoverableSpecifiedDevice -> concat(
                                                TlvCodec.pack(0x10D, TlvType.INT32, CommonUtils.toBigEndianBytes(3)),
                                                TlvCodec.pack(0x110, TlvType.CONSTRUCTED, TlvCodec.pack(0x111, TlvType.BYTES, ByteArray(0))),
                                            )
                                            // Family and friend topologies carry their code alone.
                                            is DiscoverableFamilyDevice -> TlvCodec.pack(0x10D, TlvType.INT32, CommonUtils.toBigEndianBytes(4))
                                            is DiscoverableDeviceInfo -> concat(
                                                TlvCodec.pack(0x10D, TlvType.INT32, CommonUtils.toBigEndianBytes(1)),
                                                TlvCodec.pack(
                                                    0x10E, TlvType.CONSTRUCTED,
                                                    TlvCodec.pack(0x10F, TlvType.BYTES, router.accountDigest),
                                                ),
                                            )
                                            is DiscoverableFriendDevice -> TlvCodec.pack(0x10D, TlvType.INT32, CommonUtils.toBigEndianBytes(5))
                                        }
                                    ),
                                    TlvCodec.pack(
                                        0x118, TlvType.CONSTRUCTED,
                                        when (val user = discoverable.routerTable as ServiceUser) {
                                            is PrivateServiceUser -> concat(
                                                TlvCodec.pack(0x119, TlvType.INT32, CommonUtils.toBigEndianBytes(1)),
                                                TlvCodec.pack(
                                                    0x11A, TlvType.CONSTRUCTED,
                                                    TlvCodec.pack(0x11D, TlvType.BYTES, user.bytes),
                                                ),
                                            )
                                            is DiscoverableInternalServiceUser -> concat(
                                                TlvCodec.pack(0x119, TlvType.INT32, CommonUtils.toBigEndianBytes(2)),
                                                TlvCodec.pack(0x11B, TlvType.CONSTRUCTED, ByteArray(0)),
                                            )
                                            is PublicServiceUser -> concat(
                                                TlvCodec.pack(0x119, TlvType.INT32, CommonUtils.toBigEndianBytes(3)),
                                                TlvCodec.pack(0x11C, TlvType.CONSTRUCTED, ByteArray(0)),
                                            )
                                        }
                                    ),
                                )
                            }
                        )
                    )
                )
            )
        }
    }.toByteArray()
        .let { data ->
            TlvCodec.pack(0x100, TlvType.CONSTRUCTED, data)
        }

    /**
     * Joins each service's own toString with no separator between them, so two services appear
     * back to back inside the braces. An empty list gives "AnnouncingPayload={Services={}}".
     */
    override fun toString(): String {
        return buildString {
            services.forEach {
                append(it.toString())
            }
        }.let {
            "AnnouncingPayload={Services={$it}}"
        }
    }
}
