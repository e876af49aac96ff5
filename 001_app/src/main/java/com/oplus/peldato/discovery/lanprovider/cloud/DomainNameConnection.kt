/*
 * Fetches a server domain for an account's region. getHostUrlByAccount passes the account country
 * to getDomainNameResponse. That method encrypts a region request with two random strings and
 * posts it with signed headers under a 10-second timeout. It then decrypts the reply with the
 * first random string and parses it as JSON. Every failure becomes a Result.failure, except
 * coroutine cancellation, which is rethrown. The HTTP client and version code are resolved lazily,
 * once per instance.
 */
package com.oplus.peldato.discovery.lanprovider.cloud

import account3.AccountIdMetaData
import utils.CommonUtils
import app.common.CommonHelper
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.mapping.AppUtils
import applog.AppLog
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import com.oplus.os.OplusBuild
import com.oplus.peldato.discovery.lanprovider.cloud.packet.DomainNameRequest
import com.oplus.peldato.discovery.lanprovider.cloud.packet.DomainNameResponse
import com.oplus.peldato.taphttp.retrofit.model.RdsResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withTimeoutOrNull
import app.log5.DiscLog
import logging.Logger2

private const val TAG = "DomainNameRequest"

internal class DomainNameConnection {

    /**
     * Resolved on the first request; a missing registration throws inside the try, so it surfaces
     * as a failed Result.
     */
    private val tapHttp by lazy(ServiceResolver)
    /**
     * Computed once per connection and reused for each request's appVersion header; 0 if the
     * package lookup failed.
     */
    private val appVersionCode by lazy(AppVersionCodeProvider)

    private suspend fun getDomainNameResponse(region: String): Result<DomainNameResponse> {
        return try {
            DiscLog.logWarningWithTag(
                TAG,
                "getDomainNameResponse, region=$region"
            )

            // randomStr1 is passed again to decryption below, so the same value must cover both
            // directions; randomStr2 is used only for encryption.
            val randomStr1 = CommonUtils.randomAlphanumeric(32)
            val randomStr2 = CommonUtils.randomAlphanumeric(16)

            val requestBody = CommonHelper.encryptDomainNameRequest(
                DomainNameRequest(region),
                randomStr1,
                randomStr2
            ).getOrThrow()

            // Returns null after 10000 ms, which the elvis below turns into a "Request timeout"
            // ServiceException.
            val response = withTimeoutOrNull(10000L) {
                tapHttp.requestPost(
                    "https://api.example/remote-desktop/mobile/common/v1/simple-region-info",
                    requestBody,
                    runCatching {
                        // Any failure while building these headers, such as signing, is caught by
                        // runCatching and rethrown by getOrThrow into the outer catch.
                        HashMap<String, String>().apply {
                            // The same timestamp string is both signed and sent as a header, so
                            // both carry one value.
                            val now = System.currentTimeMillis()
                            val nonce = CommonUtils.randomAlphanumeric(6)
                            // Request signature over timestamp, nonce, path and encrypted body
                            val sign = AppUtils.hmacSha256Sign(
                                timestamp = now.toString(),
                                nonce = nonce,
                                uri = "/remote-desktop/mobile/common/v1/simple-region-info",
                                body = requestBody
                            ).getOrThrow()
                            this["timestamp"] = now.toString()
                            this["sign"] = sign
                            this["nonce"] = nonce
                            this["appKey"] = "YOUR_APP_KEY"
                            // When the OplusBuild class is absent, this header is sent as "-1"
                            // instead of failing the request.
                            this["oplusOSVersion"] =
                                try {
                                    OplusBuild.getOplusOSVERSION()
                                } catch (e: NoClassDefFoundError) {
                                    Logger2.error("OSdkUtils", "getOsVersion NoClassDefFoundError", e)
                                    -1
                                }.toString()
                            this["appVersion"] = appVersionCode.toString()
                        }
                    }.getOrThrow(),
                    RdsResponse::class.java
                )
            } ?: throw ServiceException(
                ErrorCode2.INTERNAL_ERROR,
                "Request timeout"
            )

            // A null body is reported as an error instead of reaching decryption.
            val body = response.getOrNull() ?: throw ServiceException(
                ErrorCode2.INTERNAL_ERROR,
                "SecureResponse null"
            )

            val domainResponse =
                CommonHelper.decryptDomainNameResponse(body.data, randomStr1).getOrThrow()

            // Both blank decrypted text and a JSON parse error yield null, which is mapped to
            // NET_ERROR_PARSE_JSON_FAILED below.
            val domainNameResponse = if (domainResponse.isBlank()) {
                null
            } else {
                try {
                    // LONG_OR_DOUBLE makes untyped numbers parse as Long when integral and Double
                    // otherwise, e.g. 3 becomes 3L and 3.5 becomes 3.5.
                    GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                        .fromJson<DomainNameResponse>(
                            domainResponse,
                            object : TypeToken<DomainNameResponse>() {}.type
                        )
                } catch (e: Exception) {
                    AppLog.error("JsonUtils", "to object error! " + e.message)
                    null
                }
            }

            if (domainNameResponse == null) {
                Result.failure(ServiceException(ErrorCode2.NET_ERROR_PARSE_JSON_FAILED))
            } else {
                Result.success(domainNameResponse)
            }
        } catch (e: Throwable) {
            // Cancellation must propagate; wrapping it in a Result would hide the caller's cancel.
            if (e is CancellationException) throw e
            DiscLog.reportErrorWithTag(
                TAG,
                "getDomainNameResponse failed. message=${e.message}"
            )
            Result.failure(e)
        }
    }

    suspend fun getHostUrlByAccount(accountId: AccountIdMetaData): Result<String> {
        return try {
            val region = accountId.country
            // getOrThrow rethrows the inner failure so it is logged here with the region and
            // returned as a failure.
            val response = getDomainNameResponse(region).getOrThrow()
            val serverDomain = "https://${response.data.serverDomain}"
            DiscLog.logWarningWithTag(
                TAG,
                "getHostUrlByAccount success. region=$region, response=$response, baseURL=$serverDomain"
            )
            Result.success(serverDomain)
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            DiscLog.logWarningWithTag(
                TAG,
                "getHostUrlByAccount failed. region=${accountId.country}, message=${e.message}"
            )
            Result.failure(e)
        }
    }
}
