/*
 * Suppresses the dialog for a result by default and lets it through only when defaultHide is
 * false. Every other stage passes.
 */
package app.filter2

import app.contract.ErrorCode2
import app.contract.ServiceException

class DefaultHideResultFilter : ResultFilter {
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
        // Hidden unless the flag is explicitly false
        return if (result.defaultHide != false) {
            // A null flag fails here just as true does. The failure carries only the error code,
            // with no message.
            Result.failure(
                ServiceException(
                    ErrorCode2.DEFAULT_HIDE_RESULT_FILTER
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
