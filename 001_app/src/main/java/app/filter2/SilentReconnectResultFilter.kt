/*
 * Prevents a dialog for results marked as silent reconnects, failing with
 * SILENT_RECONNECT_NOT_SHOW_DIALOG. Results that are not silent reconnects pass, and so does every
 * other stage.
 */
package app.filter2

import app.contract.ErrorCode2
import app.contract.ServiceException

class SilentReconnectResultFilter : ResultFilter {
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
        // silentReconnect is a non-null Boolean, so unlike the defaultHide check there is no null
        // case to decide.
        return if (result.silentReconnect) {
            Result.failure(
                ServiceException(
                    ErrorCode2.SILENT_RECONNECT_NOT_SHOW_DIALOG,
                )
            )
        } else {
            Result.success(Unit)
        }

    }

    override fun filterDeviceEvent(result: InfoBeforeSave): Result<Unit> {
        return Result.success(Unit)
    }
}
