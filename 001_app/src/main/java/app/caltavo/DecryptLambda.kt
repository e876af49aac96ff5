/*
 * Decrypts a payload with the session's AES-CBC options. It falls back to the input bytes when
 * there are no options or decryption gives nothing.
 */
package app.caltavo

import codec.Hex
import crypto.CipherUtils
import pair.PairSession

class DecryptLambda(
    private val pairState: PairSession,
    private val service: CaltaVoService
) : (ByteArray) -> ByteArray {
  override fun invoke(data: ByteArray): ByteArray {
    var bytes: ByteArray = data

    // With no IV set yet, a 32-byte payload carries the IV in its second half.
    if (pairState.encryptionOptions?.iv?.isEmpty() == true &&
        data.size == 32) {
      // The IV is stored on the shared options, so later calls for this session no longer split
      // the payload.
      pairState.encryptionOptions?.iv = data.copyOfRange(16, 32)
      service.logger.warn(
          "wrapCompatOptions iv: ${pairState.encryptionOptions?.iv?.let { Hex.bytesToHex(it) }}")
      bytes = data.copyOfRange(0, 16)
    }

    val plainText: ByteArray? =
        pairState.encryptionOptions?.let { options ->
          CipherUtils.aesCbcDecrypt(options, bytes)
        }

    service.logger.warn(
        "[${pairState.hashCode()}]do decrypted. text size: ${plainText?.size}")

    // A null or empty result returns the original data unchanged, including all 32 bytes when the
    // IV was split off.
    return if (plainText.isNullOrEmpty()) {
      data
    } else {
      plainText
    }
  }
}
