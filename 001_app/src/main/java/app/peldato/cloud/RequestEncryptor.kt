/*
 * Builds an encrypted JSON request body from plaintext data, a key and a client id. Any failure is
 * logged and returned as a failed Result instead of thrown.
 */
package app.peldato.cloud

import app.log5.DiscLog
import app.mapping.AppUtils
import com.google.gson.GsonBuilder
import com.oplus.peldato.taphttp.retrofit.model.RdsRequestBody
import rds.RdsCrypto

object RequestEncryptor {

    var cachedKeyAndTime: Pair<String, Long> = Pair("", 0L)

    // Encrypts the data and its key and serializes both into a JSON request body.
    fun encryptPayload(data: String, key: String, clientId: String): Result<String> {
        return try {
            val encryptData = RdsCrypto.encrypt(data, key, clientId).getOrThrow()
            val encryptKey = RdsCrypto.encryptKey(key).getOrThrow()
            val rdsRequestBody = RdsRequestBody(clientId, encryptKey, encryptData)
            Result.success(GsonBuilder().disableHtmlEscaping().create().toJson(rdsRequestBody))
        } catch (t: Throwable) {
            // Catching Throwable also picks up the exceptions that getOrThrow raises above.
            DiscLog.reportErrorWithTag("NetRegisterConnection", "Encrypt failed. message=" + t.message)
            Result.failure(t)
        }
    }

}
