/*
 * Gates start, resume, connect, send and setup on a ScanChecker's check(), failing each with
 * QUICK_DEVICE_CONNECT_TOGGLE_OFF when it returns false. Discovery and both validations succeed
 * unconditionally. Unlike the registry-backed handlers, it builds its checker directly, so each
 * handler instance owns its own checker.
 */
package app.taldalor.command

import app.contract.ErrorCode2
import app.contract.PgyClientInfo
import app.contract.ServiceException
import deviceaccess.ScanCheck
import scanning.ScanChecker

class QuickConnectCommandHandler : TaldaLorCommandHandler {
    /**
     * Created eagerly at construction rather than lazily, so any failure in building it happens
     * when the handler is built, not at the first check.
     */
    private val quickConnectSwitch: ScanCheck =
        ScanChecker(1)

    /**
     * check() is called anew by every gated method; no result is cached between calls.
     */
    override fun checkStartPrerequisites(): Result<Unit> =
        if (quickConnectSwitch.check()) {
            Result.success(Unit)
        } else {
            Result.failure(ServiceException(ErrorCode2.QUICK_DEVICE_CONNECT_TOGGLE_OFF))
        }

    override fun checkResumePrerequisites(): Result<Unit> =
        if (quickConnectSwitch.check()) {
            Result.success(Unit)
        } else {
            Result.failure(ServiceException(ErrorCode2.QUICK_DEVICE_CONNECT_TOGGLE_OFF))
        }

    override fun checkConnectPrerequisites(): Result<Unit> =
        if (quickConnectSwitch.check()) {
            Result.success(Unit)
        } else {
            Result.failure(ServiceException(ErrorCode2.QUICK_DEVICE_CONNECT_TOGGLE_OFF))
        }

    override fun checkDiscoverPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun checkSendPrerequisites(): Result<Unit> =
        if (quickConnectSwitch.check()) {
            Result.success(Unit)
        } else {
            Result.failure(ServiceException(ErrorCode2.QUICK_DEVICE_CONNECT_TOGGLE_OFF))
        }

    override fun checkSetupPrerequisites(): Result<Unit> =
        if (quickConnectSwitch.check()) {
            Result.success(Unit)
        } else {
            Result.failure(ServiceException(ErrorCode2.QUICK_DEVICE_CONNECT_TOGGLE_OFF))
        }

    override fun validateRegisterPacket(option: PushCommandOption): Result<Unit> = Result.success(Unit)

    override fun validateClientInfo(pgyClientInfo: PgyClientInfo?): Result<Unit> = Result.success(Unit)
}
