/*
 * Checks save-stage device events against the multi-screen switch and doze mode; reset and the
 * other stages always pass. Both dependencies are resolved from the service registry on each call.
 * A missing registration throws DefinitionException rather than returning a failure.
 */
package app.filter2

import app.contract.DeviceType2
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.di3.ServiceContainer
import di.definition.DefinitionException
import multiscreen.MultiScreenSwitch
import peldato.config.SystemSettingsReader
import app.codec.maskLeadingHalf as mask

// Filters out PAD and PC devices while the multi-screen switch is off
internal class MultiScreenSwitchOffFilter : ResultFilter {
    override fun reset() = Result.success(Unit)

    override fun filterDevice(info: InfoBeforeDispatch) = Result.success(Unit)

    override fun filterConnection(info: InfoBeforeHide) = Result.success(Unit)

    override fun filterDialog(info: InfoBeforeDialog) = Result.success(Unit)

    override fun filterDeviceEvent(info: InfoBeforeSave): Result<Unit> {
        val deviceType = info.deviceType
        // Because the && below short-circuits, the switch is resolved only when doze mode is off.
        val switch by lazy {
            ServiceContainer.context.registry.resolve(MultiScreenSwitch::class.java)
                ?: throw DefinitionException("can not resolve class: ${MultiScreenSwitch::class.java.name}")
        }
        val settingsReader by lazy {
            ServiceContainer.context.registry.resolve(SystemSettingsReader::class.java)
                ?: throw DefinitionException("can not resolve class: ${SystemSettingsReader::class.java.name}")
        }
        // A failed doze query counts as not dozing.
        val isDozeMode = settingsReader.isDozeMode().getOrDefault(false)

        // In doze mode nothing is rejected. A failed switch query counts as off, so PAD and PC are
        // then rejected.
        if (!isDozeMode && switch.isSwitchOn().getOrDefault(false).not()) {
            if (deviceType == DeviceType2.PAD || deviceType == DeviceType2.PC) {
                return Result.failure(
                    ServiceException(
                        ErrorCode2.MULTI_SCREEN_SWITCH_OFF_RESULT_FILTER,
                        "Multi Screen Switch Off, deviceType=${info.deviceType}, deviceName=${info.deviceName.mask()}"
                    )
                )
            }
        }

        return Result.success(Unit)
    }
}
