/*
 * Decides at beforeGoodbye whether this device may join multi-screen connections, with a different
 * rule for a PAD than for every other device type. Both the device and the feature reader come
 * from the shared lazies in ServiceProviders. A feature read that fails yields null and is treated
 * as unsupported, which gives LAN_ERROR_NOT_SUPPORT_MULTI_SCREEN_FEATURE. The other five stages
 * always pass.
 */
package connection.filter

import app.contract.DeviceType2
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.devicemgr.DeviceMgrWrapper
import peldato.config.DeviceFeatureReader

class MultiScreenFeatureFilter : ConnectionFilter {

    override fun beforeGoodbye(): Result<Unit> {
        // If ServiceProviders cannot resolve DeviceMgrWrapper or DeviceFeatureReader, the
        // DefinitionException propagates out of this method instead of becoming a failed Result.
        return if ((ServiceProviders.deviceLazy.value as DeviceMgrWrapper).device.deviceType == DeviceType2.PAD) {
            // A PAD passes only if the pad connect feature reads true and the pad limit does not.
            // A failed read of the limit therefore counts as not limited.
            if (((ServiceProviders.settingsLazy.value as DeviceFeatureReader).isPadConnectFeature().getOrNull() == true
                        && (ServiceProviders.settingsLazy.value as DeviceFeatureReader).isPadConnectLimited().getOrNull() != true)
            ) {
                Result.success(Unit)
            } else {
                Result.failure(
                    ServiceException(
                        error = ErrorCode2.LAN_ERROR_NOT_SUPPORT_MULTI_SCREEN_FEATURE,
                    )
                )
            }
        } else {
            // A device that is not a PAD needs isPcConnectFeature to read true. Both false and a
            // failed read (null) are refused.
            if ((ServiceProviders.settingsLazy.value as DeviceFeatureReader).isPcConnectFeature().getOrNull() == true) {
                Result.success(Unit)
            } else {
                Result.failure(
                    ServiceException(
                        error = ErrorCode2.LAN_ERROR_NOT_SUPPORT_MULTI_SCREEN_FEATURE,
                    )
                )
            }
        }
    }

    override fun beforeQuery(): Result<Unit> {
        return Result.success(Unit)
    }

    override fun afterSenseless(options: AfterSenselessOptions): Result<Unit> {
        return Result.success(Unit)
    }

    override fun beforeSenseless(): Result<Unit> {
        return Result.success(Unit)
    }

    override fun afterQuery(options: AfterQueryOptions): Result<Unit> {
        return Result.success(Unit)
    }

    override fun afterGoodbye(options: AfterGoodbyeOptions): Result<Unit> {
        return Result.success(Unit)
    }
}
