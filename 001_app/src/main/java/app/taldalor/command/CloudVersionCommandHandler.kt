/*
 * Only client-info validation can fail here. It asks the process-wide
 * CloudDiscoveryVersion.discoveryVersion whether it supports the given client info, and otherwise
 * returns an INTERNAL_ERROR failure naming the local version. Every lifecycle check and
 * register-packet validation succeeds without inspecting anything.
 */
package app.taldalor.command

import app.contract.CloudDiscoveryVersion
import app.contract.ErrorCode2
import app.contract.PgyClientInfo
import app.contract.ServiceException

class CloudVersionCommandHandler : TaldaLorCommandHandler {
    override fun checkStartPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun checkResumePrerequisites(): Result<Unit> = Result.success(Unit)

    override fun checkConnectPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun checkDiscoverPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun checkSendPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun checkSetupPrerequisites(): Result<Unit> = Result.success(Unit)

    override fun validateRegisterPacket(option: PushCommandOption): Result<Unit> = Result.success(Unit)

    /**
     * pgyClientInfo may be null and isSupportQuavaFen decides whether that passes; the failure message
     * records only whether client info was present, not its content.
     */
    override fun validateClientInfo(pgyClientInfo: PgyClientInfo?): Result<Unit> {
        // discoveryVersion is read again when the failure message is built, so the reported
        // version is the one current at that point.
        return if (CloudDiscoveryVersion.discoveryVersion.isSupportQuavaFen(pgyClientInfo)) {
            Result.success(Unit)
        } else {
            Result.failure(
                ServiceException(
                    error = ErrorCode2.INTERNAL_ERROR,
                    message = "Local CloudDiscoveryVersion=${CloudDiscoveryVersion.discoveryVersion}, " +
                        "pgyClientInfoNotNull=${pgyClientInfo != null} unsupported taldalor command cloud connect.",
                ),
            )
        }
    }
}
