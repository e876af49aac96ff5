/*
 * Accepts a register packet only when CommonHelper reports its deviceType as extended. Any other
 * type yields an INTERNAL_ERROR failure whose message carries the rejected deviceType. All
 * lifecycle checks and client-info validation succeed unconditionally, so this handler affects
 * only register-packet validation.
 */
package app.taldalor.command

import app.common.CommonHelper
import app.contract.ErrorCode2
import app.contract.PgyClientInfo
import app.contract.ServiceException

class DeviceTypeCommandHandler : TaldaLorCommandHandler {
    override fun checkStartPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun checkResumePrerequisites(): Result<Unit> = Result.success(Unit)

    override fun checkConnectPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun checkDiscoverPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun checkSendPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun checkSetupPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun validateRegisterPacket(option: PushCommandOption): Result<Unit> {
        val packet = option.packet
        // Only the packet's deviceType is inspected; no other packet field affects the outcome.
        return if (CommonHelper.isExtendedDeviceType(packet.deviceType)) {
            Result.success(Unit)
        } else {
            Result.failure(
                ServiceException(
                    error = ErrorCode2.INTERNAL_ERROR,
                    message = "Unsupported deviceType=${packet.deviceType}",
                ),
            )
        }
    }

    override fun validateClientInfo(pgyClientInfo: PgyClientInfo?): Result<Unit> = Result.success(Unit)
}
