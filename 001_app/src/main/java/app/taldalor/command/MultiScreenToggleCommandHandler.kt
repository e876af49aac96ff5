/*
 * Gates only resume on the multi-screen switch being on, failing with MULTI_SCREEN_TOGGLE_OFF
 * otherwise. Start, connect, discover, send, setup and both validations succeed unconditionally.
 * The MultiScreenSwitch is resolved from the service registry on the first resume check.
 */
package app.taldalor.command

import app.contract.ErrorCode2
import app.contract.PgyClientInfo
import app.contract.ServiceException
import app.di3.ServiceContainer
import di.definition.DefinitionException
import multiscreen.MultiScreenSwitch

class MultiScreenToggleCommandHandler : TaldaLorCommandHandler {
    private val multiScreenToggleLazy =
        lazy {
            ServiceContainer.instance.context.registry.resolve(MultiScreenSwitch::class.java)
                ?: throw DefinitionException("can not resolve class: " + MultiScreenSwitch::class.java.name)
        }

    override fun checkStartPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun checkResumePrerequisites(): Result<Unit> {
        // A failed isEnabled read gives null from getOrNull and is treated like a disabled switch,
        // so a read error and an off toggle produce the same failure.
        return if (multiScreenToggleLazy.value.isEnabled().getOrNull() == true) {
            Result.success(Unit)
        } else {
            Result.failure(ServiceException(ErrorCode2.MULTI_SCREEN_TOGGLE_OFF))
        }
    }

    override fun checkConnectPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun checkDiscoverPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun checkSendPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun checkSetupPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun validateRegisterPacket(option: PushCommandOption): Result<Unit> = Result.success(Unit)

    override fun validateClientInfo(pgyClientInfo: PgyClientInfo?): Result<Unit> = Result.success(Unit)
}
