/*
 * Rejects dispatch of a device whose type is DeviceType2.APPLE_WATCH unless the local device is a
 * PHONE and the feature reader reports support. Every other device type passes, and so does every
 * other stage.
 */
package app.filter2

import app.contract.DeviceType2
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.log5.DiscLog

class AppleWatchResultFilter : ResultFilter {
    override fun reset(): Result<Unit> {
        return Result.success(Unit)
    }

    override fun filterDevice(result: InfoBeforeDispatch): Result<Unit> {
        val deviceType = result.deviceType
        if (deviceType == DeviceType2.APPLE_WATCH) {
            // Both are lazy delegates, so the registry is queried only for this device type. A
            // missing registration throws DefinitionException out of the filter instead of
            // returning a failure.
            val deviceConfig by lazy(DeviceConfigLookup)
            val deviceManager by lazy(DeviceInfoLookup)
            // A failed or null support query counts as unsupported, so the filter then rejects the
            // device.
            val isAppleWatch = deviceConfig.isSupportIWatchConnect().getOrNull() ?: false
            val isPhone = deviceManager.device.deviceType == DeviceType2.PHONE
            DiscLog.logWarning("isSupportAppleWatchConnect: $isAppleWatch, isPhone: $isPhone")
            if (!isAppleWatch || !isPhone) {
                return Result.failure(
                    ServiceException(
                        ErrorCode2.APPLE_WATCH_CONNECT_NOT_SUPPORT,
                        "device: ${result.deviceName} not support apple watch connect"
                    )
                )
            }
        }

        return Result.success(Unit)
    }

    override fun filterConnection(result: InfoBeforeHide): Result<Unit> {
        return Result.success(Unit)
    }

    override fun filterDialog(result: InfoBeforeDialog): Result<Unit> {
        return Result.success(Unit)
    }

    override fun filterDeviceEvent(result: InfoBeforeSave): Result<Unit> {
        return Result.success(Unit)
    }
}
