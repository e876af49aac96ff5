/*
 * Requires SupportedLinkReader.hasDelegate() to be true before start, resume, connect and send,
 * failing each with NET_ERROR_PRIVACY_DISAGREE otherwise. Discover, setup and both validations
 * succeed without consulting it, so discovery passes here even when the condition does not hold.
 * The reader is resolved from the service registry on the first gated check and reused for the
 * handler's lifetime.
 */
package app.taldalor.command

import app.contract.ErrorCode2
import app.contract.PgyClientInfo
import app.contract.ServiceException
import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SupportedLinkReader

class PrivacyCommandHandler : TaldaLorCommandHandler {
    /**
     * If SupportedLinkReader is not registered, the first gated check throws DefinitionException
     * instead of returning a failure. Later checks retry the lookup because lazy keeps no value
     * from a throwing initializer.
     */
    private val privacyStateLazy =
        lazy {
            ServiceContainer.instance.context.registry.resolve(SupportedLinkReader::class.java)
                ?: throw DefinitionException("can not resolve class: " + SupportedLinkReader::class.java.name)
        }

    override fun checkStartPrerequisites(): Result<Unit> =
        if (privacyStateLazy.value.hasDelegate()) {
            Result.success(Unit)
        } else {
            Result.failure(ServiceException(ErrorCode2.NET_ERROR_PRIVACY_DISAGREE))
        }

    override fun checkResumePrerequisites(): Result<Unit> =
        if (privacyStateLazy.value.hasDelegate()) {
            Result.success(Unit)
        } else {
            Result.failure(ServiceException(ErrorCode2.NET_ERROR_PRIVACY_DISAGREE))
        }

    override fun checkConnectPrerequisites(): Result<Unit> =
        if (privacyStateLazy.value.hasDelegate()) {
            Result.success(Unit)
        } else {
            Result.failure(ServiceException(ErrorCode2.NET_ERROR_PRIVACY_DISAGREE))
        }

    override fun checkDiscoverPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun checkSendPrerequisites(): Result<Unit> =
        if (privacyStateLazy.value.hasDelegate()) {
            Result.success(Unit)
        } else {
            Result.failure(ServiceException(ErrorCode2.NET_ERROR_PRIVACY_DISAGREE))
        }

    override fun checkSetupPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun validateRegisterPacket(option: PushCommandOption): Result<Unit> = Result.success(Unit)

    override fun validateClientInfo(pgyClientInfo: PgyClientInfo?): Result<Unit> = Result.success(Unit)
}
