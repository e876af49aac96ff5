/*
 * Reports the session as encrypted exactly when a pair step is set, logging each answer.
 */
package pairing

import pair2.PairRequest

class EncryptionStateCheck(
    private val info: PairRequest,
    private val session: CaltaVoImpl,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return (info.pairStep != null).also { session.logger.warn("check isEncrypted? $it") }
    }
}
