/*
 * Converts discovery options into a NamingService, returning failures as Results. Only
 * ServiceDiscoveryOptions2 are accepted, and the service name must pass the same UTF-8 length
 * check used for advertising.
 */
package torvelin

import app.contract.DeviceKey
import app.contract.DeviceTarget
import app.contract.ErrorCode2
import app.contract.NamingService
import app.contract.ServiceException
import app.contract.ServiceInfo2
import app.contract.ServiceScope
import utils.CommonUtils
import app.listener2.DiscoveryOptions2
import app.listener2.ServiceDiscoveryOptions2
import deviceid.LocalDeviceId
import app.split.SplitInfo

internal object DiscoverRequestMapper {
    fun toRequest(options: DiscoveryOptions2): Result<NamingService> {
        val discoveryOptions = options as? ServiceDiscoveryOptions2
            ?: return Result.failure(
                ServiceException(
                    ErrorCode2.INTERNAL_ERROR,
                    "Unsupported DeviceDiscovery"
                )
            )

        val serviceName = discoveryOptions.serviceName
        // The service name must be non-blank and at most 64 bytes in UTF-8.
        val nameResult: Result<ServiceInfo2> = if (!serviceName.isBlank() && serviceName.toByteArray(Charsets.UTF_8).size <= 64) {
            Result.success(ServiceInfo2(serviceName))
        } else {
            Result.failure(ServiceException(ErrorCode2.SERVICE_NAME_INVALID))
        }
        val error = nameResult.exceptionOrNull()
        if (error != null) {
            return Result.failure(error)
        }

        val serviceInfo = nameResult.getOrThrow()
        val serviceInstance = SplitInfo(serviceInfo)
        val deviceName = CommonUtils.getDeviceName()
        val osVersion = CommonUtils.getOsVersion()
        // Unlike advertising, the target is built from the options' device id rather than a label.
        val deviceId = discoveryOptions.deviceId
        val target = DeviceTarget(
            deviceId, deviceName, osVersion
        )
        val localDeviceId = LocalDeviceId.getProtocolDeviceId()
        val key = DeviceKey.ServiceKey(localDeviceId)
        val scope = ServiceScope.SERVICE_SCOPE_CONNECT
        // No router config is passed here; the key is this device's protocol id, paired with the
        // connect scope.
        return Result.success(NamingService(serviceInstance, target, key, scope))
    }
}
