/*
 * Gates start, resume and connect on the account being logged in, failing each with
 * NET_ERROR_ACCOUNT_NOT_LOGIN otherwise. Discover, send, setup and both validations succeed
 * unconditionally. The AccountInfo is looked up in the service registry on first use and reused
 * afterwards.
 */
package app.taldalor.command

import account2.AccountInfo
import app.contract.ErrorCode2
import app.contract.PgyClientInfo
import app.contract.ServiceException
import app.di3.ServiceContainer
import di.definition.DefinitionException

class AccountLoginCommandHandler : TaldaLorCommandHandler {
    /**
     * A missing registration throws DefinitionException out of the calling check instead of
     * returning a failed Result. Because lazy keeps no value after a throwing initializer, the
     * next check retries the lookup.
     */
    private val loginStateLazy =
        lazy {
            ServiceContainer.instance.context.registry.resolve(AccountInfo::class.java)
                ?: throw DefinitionException("can not resolve class: " + AccountInfo::class.java.name)
        }

    /**
     * isLoggedIn is read on every call rather than cached here.
     */
    override fun checkStartPrerequisites(): Result<Unit> =
        if (loginStateLazy.value.isLoggedIn) {
            Result.success(Unit)
        } else {
            Result.failure(ServiceException(ErrorCode2.NET_ERROR_ACCOUNT_NOT_LOGIN))
        }

    override fun checkResumePrerequisites(): Result<Unit> =
        if (loginStateLazy.value.isLoggedIn) {
            Result.success(Unit)
        } else {
            Result.failure(ServiceException(ErrorCode2.NET_ERROR_ACCOUNT_NOT_LOGIN))
        }

    override fun checkConnectPrerequisites(): Result<Unit> =
        if (loginStateLazy.value.isLoggedIn) {
            Result.success(Unit)
        } else {
            Result.failure(ServiceException(ErrorCode2.NET_ERROR_ACCOUNT_NOT_LOGIN))
        }

    override fun checkDiscoverPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun checkSendPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun checkSetupPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun validateRegisterPacket(option: PushCommandOption): Result<Unit> = Result.success(Unit)

    override fun validateClientInfo(pgyClientInfo: PgyClientInfo?): Result<Unit> = Result.success(Unit)
}
