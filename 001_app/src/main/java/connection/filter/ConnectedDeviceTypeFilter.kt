/*
 * Blocks a senseless connection when a display device of the same type is already connected, and
 * treats the three mac and pc types as one group. afterSenseless looks up DisplayDeviceManager in
 * the root registry, collects the types of the current display devices and compares them with
 * options.deviceType. Every other stage passes.
 */
package connection.filter

import app.connection4.DisplayDeviceManager
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.di3.ServiceContainer
import app.log5.DiscLog
import di.definition.DefinitionException

class ConnectedDeviceTypeFilter : ConnectionFilter {

    override fun beforeGoodbye(): Result<Unit> {
        return Result.success(Unit)
    }

    override fun beforeQuery(): Result<Unit> {
        return Result.success(Unit)
    }

    override fun afterSenseless(options: AfterSenselessOptions): Result<Unit> {
        try {
            // The lazy is local, so the registry lookup is repeated on each call. A missing
            // registration throws DefinitionException, which the catch below turns into a failed
            // result.
            val displayDeviceManagerLazy = lazy {
                ServiceContainer.root.registry.find(DisplayDeviceManager::class.java)
                    ?: throw DefinitionException("can not resolve class: ${DisplayDeviceManager::class.java.name}")
            }
            val displayDeviceManager = displayDeviceManagerLazy.value as DisplayDeviceManager
            val displayDevices = displayDeviceManager.getDisplayDevices().getOrThrow()
                .map { it.deviceType.type }
                .toList()

            // 11, 12 and 6 are the mac and pc device types
            val hasRemotePC =
                options.deviceType == 11 || options.deviceType == 12 || options.deviceType == 6
            val hasLocalPC =
                displayDevices.contains(11) || displayDevices.contains(12) || displayDevices.contains(6)
            // Example: a remote of type 11 against local types [12] fails in this branch, and a
            // remote of type 3 against [3] fails in the next one. A remote of type 3 against [5],
            // or against an empty local list, passes.
            if (hasRemotePC && hasLocalPC) {
                throw ServiceException(
                    error = ErrorCode2.INTERNAL_ERROR,
                    message = "same mac or pc device type connected."
                )
            } else if (displayDevices.contains(options.deviceType)) {
                throw ServiceException(
                    error = ErrorCode2.INTERNAL_ERROR,
                    message = "same device type connected."
                )
            }
        } catch (e: Exception) {
            // Any Exception or Error ends up here, including the two ServiceExceptions thrown
            // above and a failed getDisplayDevices. Each is logged and reported as
            // LAN_ERROR_SAME_DEVICE_TYPE_CONNECTED, so their messages appear only in the log.
            DiscLog.logErrorWithTag("LanAdvConnectedDeviceFilter", "afterSenseless throw exception message: ${e.message}")
            return Result.failure(
                ServiceException(
                    error = ErrorCode2.LAN_ERROR_SAME_DEVICE_TYPE_CONNECTED
                )
            )
        } catch (e: Error) {
            DiscLog.logErrorWithTag("LanAdvConnectedDeviceFilter", "afterSenseless throw exception message: ${e.message}")
            return Result.failure(
                ServiceException(
                    error = ErrorCode2.LAN_ERROR_SAME_DEVICE_TYPE_CONNECTED
                )
            )
        }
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
