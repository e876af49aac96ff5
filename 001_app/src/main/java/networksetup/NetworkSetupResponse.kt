package networksetup

import app.codec.CommonUtils
import app.logging2.ConnectionLog
import app.pair.error.UnpackPasskeyError
import connection.connector.Payload2
import pair2.SharedBytes
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

private const val RESPONSE_TYPE: Byte = 36
private const val RESULT_CONNECTED: Byte = 16

/**
 * Reads the provider's network setup response (ProviderNetworkSetup sends it encrypted as message
 * type 36: the type, the result code, two reserved bytes and random padding). True when the
 * provider reports its Wi-Fi connected (code 16); a response that does not decrypt to type 36
 * throws UnpackPasskeyError.
 */
fun CommonUtils.validateNetworkSetup(payload: Payload2, cipherKey: SharedBytes): Boolean {
    val plain = try {
        Cipher.getInstance("AES/CBC/NoPadding").run {
            init(Cipher.DECRYPT_MODE, SecretKeySpec(cipherKey.bytes, "AES"), IvParameterSpec(cipherKey.extraBytes))
            doFinal(payload.data)
        }
    } catch (e: Exception) {
        ConnectionLog.logConnectionErrorWithTag("NetworkSetupPacket", "unpack network setup response failed: ${e.message}")
        throw UnpackPasskeyError()
    }
    if (plain.size < 2 || plain[0] != RESPONSE_TYPE) {
        ConnectionLog.logConnectionErrorWithTag("NetworkSetupPacket", "network setup response type invalid")
        throw UnpackPasskeyError()
    }
    return plain[1] == RESULT_CONNECTED
}
