/*
 * Requires multi-screen support for start, resume, connect, discover and send, failing each with
 * NOT_SUPPORT_MULTI_SCREEN_FEATURE when MultiScreenSupport reports no support. Setup and both
 * validations succeed unconditionally. The handler keeps no state of its own: each check asks the
 * shared MultiScreenSupport object afresh, so no earlier result is reused.
 */
package app.taldalor.command

import app.contract.ErrorCode2
import app.contract.PgyClientInfo
import app.contract.ServiceException

class MultiScreenFeatureCommandHandler : TaldaLorCommandHandler {
    /**
     * The five gated checks are identical, so changing the support rule in
     * MultiScreenSupport.isMultiScreenSupported keeps all of them consistent.
     */
    override fun checkStartPrerequisites(): Result<Unit> =
        if (MultiScreenSupport.isMultiScreenSupported()) {
            Result.success(Unit)
        } else {
            Result.failure(ServiceException(ErrorCode2.NOT_SUPPORT_MULTI_SCREEN_FEATURE))
        }

    override fun checkResumePrerequisites(): Result<Unit> =
        if (MultiScreenSupport.isMultiScreenSupported()) {
            Result.success(Unit)
        } else {
            Result.failure(ServiceException(ErrorCode2.NOT_SUPPORT_MULTI_SCREEN_FEATURE))
        }

    override fun checkConnectPrerequisites(): Result<Unit> =
        if (MultiScreenSupport.isMultiScreenSupported()) {
            Result.success(Unit)
        } else {
            Result.failure(ServiceException(ErrorCode2.NOT_SUPPORT_MULTI_SCREEN_FEATURE))
        }

    /**
     * This is the only handler in this package that gates discovery, so an unsupported device
     * fails even at discovery.
     */
    override fun checkDiscoverPrerequisites(): Result<Unit> =
        if (MultiScreenSupport.isMultiScreenSupported()) {
            Result.success(Unit)
        } else {
            Result.failure(ServiceException(ErrorCode2.NOT_SUPPORT_MULTI_SCREEN_FEATURE))
        }

    override fun checkSendPrerequisites(): Result<Unit> =
        if (MultiScreenSupport.isMultiScreenSupported()) {
            Result.success(Unit)
        } else {
            Result.failure(ServiceException(ErrorCode2.NOT_SUPPORT_MULTI_SCREEN_FEATURE))
        }

    override fun checkSetupPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun validateRegisterPacket(option: PushCommandOption): Result<Unit> = Result.success(Unit)

    override fun validateClientInfo(pgyClientInfo: PgyClientInfo?): Result<Unit> = Result.success(Unit)
}
