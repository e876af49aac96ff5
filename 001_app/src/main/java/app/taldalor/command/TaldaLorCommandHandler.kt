/*
 * Defines one precondition per lifecycle step plus register-packet and client-info validation. The
 * implementations here return success to allow a step and a failure carrying ServiceException to
 * block it.
 */
package app.taldalor.command

import app.contract.PgyClientInfo

interface TaldaLorCommandHandler {
    fun checkStartPrerequisites(): Result<Unit>

    fun checkResumePrerequisites(): Result<Unit>

    fun checkConnectPrerequisites(): Result<Unit>

    fun checkDiscoverPrerequisites(): Result<Unit>

    fun checkSendPrerequisites(): Result<Unit>

    fun checkSetupPrerequisites(): Result<Unit>

    /**
     * Validates a full register packet (device type, rate limits, etc.).
     */
    fun validateRegisterPacket(option: PushCommandOption): Result<Unit>

    fun validateClientInfo(pgyClientInfo: PgyClientInfo?): Result<Unit>
}
