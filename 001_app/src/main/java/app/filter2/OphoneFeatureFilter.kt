/*
 * Fails reset() with INTERNAL_ERROR, carrying the failure's message, when the feature query
 * returns a failure. Every per-device stage always passes.
 */
package app.filter2

import app.contract.ErrorCode2
import app.contract.ServiceException
import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.DeviceFeatureReader

internal class OphoneFeatureFilter : ResultFilter {
    private val ophoneFeature by lazy {
        ServiceContainer.context.registry.resolve(DeviceFeatureReader::class.java)
            ?: throw DefinitionException("can not resolve class: ${DeviceFeatureReader::class.java.name}")
    }
    /**
     * Queried once per instance and cached by lazy, so later reset() calls repeat the first
     * outcome; a success passes whatever value it holds.
     */
    private val ophoneResult by lazy {
        ophoneFeature.isSupportedFeature()
    }

    override fun reset(): Result<Unit> {
        // The return inside onFailure leaves reset() itself, which works because onFailure is
        // inline.
        ophoneResult.onFailure {
            return Result.failure(
                ServiceException(
                    ErrorCode2.INTERNAL_ERROR,
                    "No support ophone feature, ${it.message}"
                )
            )
        }
        return Result.success(Unit)
    }

    override fun filterDevice(info: InfoBeforeDispatch) = Result.success(Unit)

    override fun filterConnection(info: InfoBeforeHide) = Result.success(Unit)

    override fun filterDialog(info: InfoBeforeDialog) = Result.success(Unit)

    override fun filterDeviceEvent(info: InfoBeforeSave) = Result.success(Unit)
}
