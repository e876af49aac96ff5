/*
 * Turns advertise options into a NamingService that describes a service this device offers,
 * returning failures as Results rather than throwing. Only ServiceAdvertiseOptions are accepted,
 * and the name is checked before anything else is built. The target, key, scope and router config
 * then come from the options and from facts about this device. The access scope decides the
 * discoverable part of the router config, and the visibility decides the user part.
 */
package torvelin

import app.advertise.AdvertiseOptionsBase
import app.advertise.ServiceAdvertiseOptions
import app.advertise.ServiceKind
import app.advertise.ServiceUsageKind
import app.contract.AccessScope
import app.contract.DeviceKey
import app.contract.DiscoverableAllDevice
import app.contract.DiscoverableDeviceInfo
import app.contract.DiscoverableInternalServiceUser
import app.contract.DeviceTarget
import app.contract.ErrorCode2
import app.contract.NamingService
import app.contract.PrivateServiceUser
import app.contract.PublicServiceUser
import app.contract.ServiceException
import app.contract.ServiceInfo2
import app.contract.ServiceScope
import app.contract.Visibility
import utils.CommonUtils
import app.router.RouterConfig
import deviceid.LocalDeviceId
import kotlin.NoWhenBranchMatchedException as IllegalStateSignal
import app.split.SplitInfo

internal object AdvertiseRequestMapper {
    fun toRequest(options: AdvertiseOptionsBase): Result<NamingService> {
        // Any other options subtype fails with INTERNAL_ERROR before any field is read.
        val advertiseOptions = options as? ServiceAdvertiseOptions
            ?: return Result.failure(
                ServiceException(
                    ErrorCode2.INTERNAL_ERROR,
                    "Unsupported DeviceDiscovery"
                )
            )

        val serviceName = advertiseOptions.name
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
        val deviceAddress = advertiseOptions.label
        // Pairs the caller's package (the options' label) with this device's own name and OS version.
        val target = DeviceTarget(
            deviceAddress, deviceName, osVersion
        )
        // The service key comes from this device's protocol id, not from anything in the options.
        val localDeviceId = LocalDeviceId.getProtocolDeviceId()
        val key = DeviceKey.ServiceKey(localDeviceId)
        val scope = ServiceScope.SERVICE_SCOPE_CONNECT
        // SAME_ACCOUNT maps to INTERNAL, which uses DiscoverableDeviceInfo with an empty byte
        // array; every other scope maps to EXTERNAL and DiscoverableAllDevice.
        val serviceKind = if (advertiseOptions.scope == AccessScope.SAME_ACCOUNT) ServiceKind.INTERNAL else ServiceKind.EXTERNAL
        val discoverable = when (serviceKind) {
            ServiceKind.INTERNAL -> {
                DiscoverableDeviceInfo(ByteArray(0))
            }

            ServiceKind.EXTERNAL -> {
                DiscoverableAllDevice()
            }

            else -> throw IllegalStateSignal()
        }
        // PRIVATE yields a PrivateServiceUser with an empty byte array; any other visibility
        // yields a PublicServiceUser.
        val userKind = if (advertiseOptions.visibility == Visibility.PRIVATE) ServiceUsageKind.PRIVATE else ServiceUsageKind.PUBLIC
        val user = when (userKind) {
            ServiceUsageKind.PRIVATE -> {
                PrivateServiceUser(ByteArray(0))
            }

            ServiceUsageKind.PUBLIC -> {
                PublicServiceUser()
            }

            ServiceUsageKind.INTERNAL -> {
                DiscoverableInternalServiceUser()
            }

            else -> throw IllegalStateSignal()
        }
        val routerConfig = RouterConfig(6, discoverable, user)
        return Result.success(NamingService(serviceInstance, target, key, scope, routerConfig))
    }
}
