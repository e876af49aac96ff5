/*
 * Rejects saving a device event whose model id text is among the blocked packages reported by the
 * registered SupportedLinkReader. Every other stage passes.
 */
package app.filter2

import util.AddressFormatter
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SupportedLinkReader

class BanModelIdResultFilter : ResultFilter {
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
        // Resolved on each call rather than cached in a field. A missing registration throws
        // DefinitionException out of the filter.
        val supportedLinkReader by lazy {
            ServiceContainer.context.registry.find(SupportedLinkReader::class.java)
                ?: throw DefinitionException("can not resolve class: " + SupportedLinkReader::class.java.name)
        }
        // A null delegate gives an empty set, so nothing is banned. Membership is an exact text
        // match.
        val banMax = supportedLinkReader.delegate?.blockedPackages() ?: emptySet()
        if (result.modelId.text in banMax) {
            return Result.failure(
                ServiceException(
                    ErrorCode2.BAN_MODEL_ID_RESULT_FILTER,
                    "Ban ModelId=${result.modelId.text}, deviceName=${AddressFormatter.maskAddress(result.deviceName)}"
                )
            )
        }
        return Result.success(Unit)
    }
}
