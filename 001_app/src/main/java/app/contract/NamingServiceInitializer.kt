package app.contract

import app.contract.ErrorCode2 as ErrorCode
import app.contract.ServiceInfo2 as ServiceInfo
import hex.hexToBytes

/**
 * A blank name or one over 64 bytes makes getOrThrow throw SERVICE_NAME_INVALID when this file's
 * properties are first initialized.
 */
private val sampleServiceInfo: ServiceInfo = run {
    val serviceName = "sampleServiceInstance"
    // Service names must not be blank and are limited to 64 UTF-8 bytes
    val result: Result<ServiceInfo> =
        if (!serviceName.isBlank() && serviceName.toByteArray(Charsets.UTF_8).size <= 64) {
            Result.success(ServiceInfo(serviceName))
        } else {
            Result.failure(ServiceException(ErrorCode.SERVICE_NAME_INVALID))
        }
    result.getOrThrow()
}

private val sampleDeviceIdHex = AdvertiseConverter.createDeviceId(hexToBytes("112233445566"), true).deviceIdHex

private val sampleScope = ServiceScope.SERVICE_SCOPE_BLE

fun keyOf(namingService: NamingService): NamingServiceKey {
    val domain = namingService.domain
    // NoDomain maps to an empty domain, so the key ends in "#", as in "svc#pkg#".
    if (domain is DeviceKey.NoDomain) {
        return NamingServiceKey(namingService.service.serviceInfo.serviceName, namingService.host.address, "")
    }
    return NamingServiceKey(namingService.service.serviceInfo.serviceName, namingService.host.address, domain.key)
}

/** The key that logs and discovered results name this service by; see [keyOf]. */
fun NamingService.toKey(): NamingServiceKey = keyOf(this)
