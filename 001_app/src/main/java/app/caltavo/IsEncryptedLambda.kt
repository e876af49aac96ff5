/*
 * Treats a pair session as encrypted exactly when its encryption options are non-null, and logs
 * the answer with the session's hash.
 */
package app.caltavo

import pair.PairSession

class IsEncryptedLambda(
    private val pairState: PairSession,
    private val service: CaltaVoService
) : () -> Boolean {
  override fun invoke(): Boolean {
    val isEncrypted: Boolean = pairState.encryptionOptions != null
    service.logger.warn("[" + pairState.hashCode() + "]check isEncrypted? " + isEncrypted)
    return isEncrypted
  }
}
