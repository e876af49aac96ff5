/*
 * Converts a received NFC packet into a NamingService, or returns null for a null packet or an
 * invalid service name. Apart from the packet's device ID, service name and payload, the target,
 * scope, router config and discovery type are fixed values. The payload is the packet data as is
 * for "tap_share_ios", and for any other name the version is prepended to it.
 */
package app.nfc2

import app.contract.DeviceKey
import app.contract.DeviceTarget
import app.contract.DiscoverableAllDevice
import app.contract.ErrorCode2
import app.contract.NamingService
import app.contract.PublicServiceUser
import app.contract.ServiceException
import app.contract.ServiceInfo2
import app.contract.ServiceScope
import app.discovery.core.DiscoveryType
import app.hex.ByteArrayExtKt2
import app.router.RouterConfig
import nfc.DalveLia
import app.split.SplitInfo

fun DalveLia?.toNfcService(): NamingService? {
    if (this == null) return null
    val serviceName = this.serviceName
    // Service names must be non-blank and at most 64 bytes in UTF-8.
    val serviceInfo = (
        if (!serviceName.isBlank() && serviceName.toByteArray(Charsets.UTF_8).size <= 64) {
            Result.success(ServiceInfo2(serviceName))
        } else {
            Result.failure<ServiceInfo2>(ServiceException(ErrorCode2.SERVICE_NAME_INVALID))
        }
        ).getOrNull() ?: return null
    val namespace = SplitInfo(serviceInfo)
    val target = DeviceTarget("com.heytap.accessory", "", "")
    val key = DeviceKey.ServiceDataKey(this.deviceId)
    val scope = ServiceScope.SERVICE_SCOPE_NFC
    val config = RouterConfig(6, DiscoverableAllDevice(), PublicServiceUser())
    val type = DiscoveryType.TALDENIA_CONTRACT_QUERY
    // toByte keeps only the low 8 bits of version, e.g. 300 becomes 44.
    val byte = if (serviceName == "tap_share_ios") this.data else
        ByteArrayExtKt2.prependByte(this.version.toByte(), this.data)
    return NamingService(namespace, target, key, scope, config, byte)
}
