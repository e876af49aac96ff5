package com.heytap.httpdns.serverHost

import android.util.Base64
import com.heytap.baselib.utils.SecurityUtils
import com.heytap.common.Logger
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.env.HeaderField
import com.heytap.nearx.net.IResponse

/** The checked answer of an HTTP DNS server: success, the body as text, and a message on failure. */
class ServerHostResponse(
    val response: IResponse?,
    val success: Boolean,
    val bodyText: String?,
    val msg: String?
) {
    companion object {
        /**
         * A 2xx answer is a success; with [checkSign] its body must also carry a valid ECDSA
         * signature (Base64, in the httpdns-signature header) for the environment's public key.
         */
        fun checkResponseValid(
            tag: String,
            url: String,
            response: IResponse?,
            checkSign: Boolean,
            env: EnvironmentVariant,
            logger: Logger?
        ): ServerHostResponse {
            if (response == null) {
                return ServerHostResponse(null, false, null, "response is null")
            }
            if (!response.isSuccess()) {
                logger?.w(tag, "request $url failed, code:${response.code}")
                return ServerHostResponse(response, false, null, "code:${response.code} ${response.message}")
            }
            val body = response.body() ?: ByteArray(0)
            if (checkSign) {
                val sign = response.header[HeaderField.HTTPDNS_SIGNATURE]
                val valid = !sign.isNullOrEmpty() && try {
                    SecurityUtils.ECDSA.verify(body, Base64.decode(sign, Base64.NO_WRAP), ServerConstants.publicKey(env))
                } catch (e: IllegalArgumentException) {
                    false
                }
                if (!valid) {
                    logger?.w(tag, "request $url signature check failed")
                    return ServerHostResponse(response, false, null, "signature check failed")
                }
            }
            return ServerHostResponse(response, true, String(body, Charsets.UTF_8), response.message)
        }
    }
}
