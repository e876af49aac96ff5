/*
 * Requires PantaUtils.isSettingEnabled() for start, resume, connect and send, failing each with
 * LAN_ERROR_NON_SYSTEM_USER otherwise. Discover, setup and both validations succeed
 * unconditionally. The handler holds no state and resolves nothing from the service registry; it
 * calls the helper directly on each gated check.
 */
package app.taldalor.command

import app.contract.ErrorCode2
import app.contract.PgyClientInfo
import app.contract.ServiceException
import app.proto.PantaUtils

class SystemUserCommandHandler : TaldaLorCommandHandler {
    /**
     * The setting is queried on each call, so the four gated checks can give different answers if
     * it changes between them.
     */
    override fun checkStartPrerequisites(): Result<Unit> {
        return if (PantaUtils.isSettingEnabled()) {
            Result.success(Unit)
        } else {
            Result.failure(ServiceException(ErrorCode2.LAN_ERROR_NON_SYSTEM_USER))
        }
    }

    override fun checkResumePrerequisites(): Result<Unit> {
        return if (PantaUtils.isSettingEnabled()) {
            Result.success(Unit)
        } else {
            Result.failure(ServiceException(ErrorCode2.LAN_ERROR_NON_SYSTEM_USER))
        }
    }

    override fun checkConnectPrerequisites(): Result<Unit> {
        return if (PantaUtils.isSettingEnabled()) {
            Result.success(Unit)
        } else {
            Result.failure(ServiceException(ErrorCode2.LAN_ERROR_NON_SYSTEM_USER))
        }
    }

    override fun checkDiscoverPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun checkSendPrerequisites(): Result<Unit> {
        return if (PantaUtils.isSettingEnabled()) {
            Result.success(Unit)
        } else {
            Result.failure(ServiceException(ErrorCode2.LAN_ERROR_NON_SYSTEM_USER))
        }
    }

    override fun checkSetupPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun validateRegisterPacket(option: PushCommandOption): Result<Unit> = Result.success(Unit)

    override fun validateClientInfo(pgyClientInfo: PgyClientInfo?): Result<Unit> = Result.success(Unit)
}
