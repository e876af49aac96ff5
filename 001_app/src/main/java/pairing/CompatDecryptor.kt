/*
 * Decrypts each incoming payload with the session's pair step key, capturing an iv first when
 * needed, and hands back the raw bytes whenever decryption yields nothing.
 */
package pairing

import app.common.CommonHelper
import app.hex.bytesToHex
import pair2.PairRequest

class CompatDecryptor(
    private val info: PairRequest,
    private val session: CaltaVoImpl,
) : (ByteArray) -> ByteArray {
    override fun invoke(raw: ByteArray): ByteArray {
        val step = info.pairStep
        // A 32-byte payload with no iv yet carries the iv in its second half.
        val payload = if (step != null && step.extraBytes?.isEmpty() == true && raw.size == 32) {
            info.pairStep?.extraBytes = raw.copyOfRange(16, 32)
            session.logger.warn("wrapCompatOptions iv: ${info.pairStep?.extraBytes?.bytesToHex()}")
            raw.copyOfRange(0, 16)
        } else raw

        val decrypted = step?.let { CommonHelper.aesCbcDecrypt(it, payload) }
        session.logger.warn("do decrypted. text size: ${decrypted?.size}")
        // With no pair step, decrypted is null, so unencrypted traffic passes through unchanged;
        // an empty result is handled the same way.
        return if (decrypted == null || decrypted.isEmpty()) raw else decrypted
    }
}
