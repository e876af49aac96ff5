/*
 * Blocks saving a device event when the remote device has this device's own type, or when its type
 * code is in a configured ban list. Construction launches a coroutine that loads both values and
 * then subscribes to configuration changes so the list is reloaded. The fields are volatile so
 * filterDeviceEvent sees writes made on another thread. Every other stage passes.
 */
package app.filter2

import util.AddressFormatter
import app.common.CommonHelper
import app.contract.DeviceType2
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import rusconfig.RusConfigType
import sysevent.SysEventTopic

class BanDeviceTypeResultFilter : ResultFilter {
    private lateinit var scope: CoroutineScope

    @Volatile
    private var deviceTypeBans : DefaultSelfFilter? = null
    @Volatile
    private var localDeviceType = DeviceType2.UNSPECIFIED

    init {
        // Runs on Dispatchers.Default, so the constructor returns before either field is filled.
        CoroutineScope(Dispatchers.Default).launch {
            localDeviceType = CommonHelper.getDeviceType2()
            deviceTypeBans = CommonHelper.findMatchingConfig()
            // A missing EventBusRegistry makes the lazy block throw DefinitionException.
            // runCatching swallows it, so the list is loaded once and never reloaded.
            kotlin.runCatching {
                val eventBusManager by lazy {
                    ServiceContainer.context.registry.find(EventBusRegistry::class.java)
                        ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
                }
                // Reload the ban list whenever the remote configuration changes
                eventBusManager
                    .register(SysEventTopic.RusConfigChanged) { sender, e ->
                        val configType = e.data as RusConfigType
                        // Only ALL_CONFIG and BASE_CONFIG trigger a reload; every other
                        // configuration type is ignored.
                        if (configType == RusConfigType.ALL_CONFIG || configType == RusConfigType.BASE_CONFIG) {
                            deviceTypeBans = CommonHelper.findMatchingConfig()
                        }
                    }
            }
        }
    }

    override fun reset(): Result<Unit> {
        return Result.success(Unit)
    }

    override fun filterDevice(result: InfoBeforeDispatch): Result<Unit> {
        return Result.success(Unit)
    }

    override fun filterConnection(result: InfoBeforeHide): Result<Unit> {
        return Result.success(Unit)
    }

    override fun filterDialog(result: InfoBeforeDialog): Result<Unit> {
        return Result.success(Unit)
    }

    override fun filterDeviceEvent(result: InfoBeforeSave): Result<Unit> {
        val targetDeviceType = result.deviceType
        // Looks the type up again if the coroutine has not stored it yet. If it is still
        // UNSPECIFIED, the event is allowed.
        if (localDeviceType == DeviceType2.UNSPECIFIED) {
            localDeviceType = CommonHelper.getDeviceType2()
        }
        if (localDeviceType == DeviceType2.UNSPECIFIED) {
            return Result.success(Unit)
        }

        val deviceName = result.deviceName
        val deviceType = result.deviceType
        if (localDeviceType == targetDeviceType) {
            return Result.failure(
                ServiceException(
                    ErrorCode2.BAN_DEVICE_TYPE_RESULT_FILTER,
                    "Ban same deviceType=${deviceType}, deviceName=${AddressFormatter.maskAddress(deviceName)}"
                )
            )
        }

        // Type codes are compared as strings, so a code of 3 matches the entry "3". A null ban
        // list yields null, which the == true test treats as not banned.
        val banMajor = deviceTypeBans?.banMajor?.contains(targetDeviceType.code.toString())
        if (banMajor == true) {
            return Result.failure(
                ServiceException(
                    ErrorCode2.BAN_DEVICE_TYPE_RESULT_FILTER,
                    "Ban deviceType=${deviceType}, deviceName=${AddressFormatter.maskAddress(deviceName)} , localDeviceType=${localDeviceType}"
                )
            )
        }

        return Result.success(Unit)
    }
}
