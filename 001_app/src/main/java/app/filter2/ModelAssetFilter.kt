/*
 * Rejects device events at the save stage unless checkModelAsset is true; every other stage
 * passes.
 */
package app.filter2

import app.contract.ErrorCode2
import app.contract.ServiceException

internal class ModelAssetFilter : ResultFilter {
    override fun reset() = Result.success(Unit)

    override fun filterDevice(info: InfoBeforeDispatch) = Result.success(Unit)

    override fun filterConnection(info: InfoBeforeHide) = Result.success(Unit)

    override fun filterDialog(info: InfoBeforeDialog) = Result.success(Unit)

    override fun filterDeviceEvent(info: InfoBeforeSave): Result<Unit> {
        // The flag defaults to false, so callers must set it explicitly for a save to pass.
        if (!info.checkModelAsset) {
            return Result.failure(ServiceException(ErrorCode2.MODEL_ASSET_NO_FOUND))
        }
        return Result.success(Unit)
    }
}
