/*
 * Blocks only the setup step until the BooleanHolder resolved from the service registry holds
 * true, and fails with ENHANCED_SERVICE_SETUP_NOT_COMPLETED otherwise. Every other check and
 * validation succeeds. The holder is looked up on the first setup check, and its flag is re-read
 * on each later call.
 */
package app.taldalor.command

import app.contract.ErrorCode2
import app.contract.PgyClientInfo
import app.contract.ServiceException
import app.di3.ServiceContainer
import di.definition.DefinitionException
import holders.BooleanHolder

class EnhancedServiceCommandHandler : TaldaLorCommandHandler {
    /**
     * A missing BooleanHolder registration surfaces as a DefinitionException thrown from
     * checkSetupPrerequisites rather than as a failed Result. The lookup is retried on the next
     * call because lazy stores no value after a throwing initializer.
     */
    private val enhancedServiceStateLazy =
        lazy {
            ServiceContainer.instance.context.registry.resolve(BooleanHolder::class.java)
                ?: throw DefinitionException("can not resolve class: " + BooleanHolder::class.java.name)
        }

    override fun checkStartPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun checkResumePrerequisites(): Result<Unit> = Result.success(Unit)

    override fun checkConnectPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun checkDiscoverPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun checkSendPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun checkSetupPrerequisites(): Result<Unit> {
        // A failed flag read counts as false and yields ENHANCED_SERVICE_SETUP_NOT_COMPLETED.
        return if (enhancedServiceStateLazy.value.flag == true) {
            Result.success(Unit)
        } else {
            Result.failure(ServiceException(ErrorCode2.ENHANCED_SERVICE_SETUP_NOT_COMPLETED))
        }
    }

    override fun validateRegisterPacket(option: PushCommandOption): Result<Unit> = Result.success(Unit)

    override fun validateClientInfo(pgyClientInfo: PgyClientInfo?): Result<Unit> = Result.success(Unit)
}
