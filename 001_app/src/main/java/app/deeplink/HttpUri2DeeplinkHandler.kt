/*
 * Converts a shared HTTP link into a deeplink through a remote service and stores the result as
 * the pending NFC share token. seekingDeepLink first checks that some record begins with a
 * SupportedApps prefix. It then picks an HTTP uri record, reads the service address from the
 * manifest meta-data, and posts the JSON from buildRequestJson through TapHttp. The Context and
 * HTTP client are resolved lazily from ServiceContainer. The lookup and request share a one-second
 * timeout, and only a success reaches NfcShareCache.
 */
package app.deeplink

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import app.di3.ServiceContainer
import app.hex.maskIdentifier
import app.logging.TaggedLogger
import app.share.apps.SupportedApps
import app.share.launch.LaunchAppUtils
import app.util.DeviceIdsWrapper
import com.google.gson.Gson
import com.oplus.interconnect.deeplink.entities.DLRequestBody
import com.oplus.interconnect.deeplink.entities.DLRequestData
import com.oplus.interconnect.deeplink.entities.DLRequestHead
import com.oplus.interconnect.deeplink.entities.DeepLinkResponseBody
import di.definition.DefinitionException
import kotlinx.coroutines.withTimeoutOrNull
import net.jalvovia.TapHttp
import nfc.share.NfcShareCache
import share.data.ShareDataInfo
import java.util.HashMap
import java.util.UUID

/**
 * 仅当分享内容以[SupportedApps]中的链接前缀开头时，才会请求接口将 HTTP uri 转换为 Deeplink
 */
object HttpUri2DeeplinkHandler {

    private val logger = TaggedLogger("NFC-Share", "HttpUriConvertToDeeplink")

    /**
     * Resolved from ServiceContainer on first access; if nothing is registered, the
     * DefinitionException escapes, and since lazy keeps no failed result, the lookup runs again on
     * the next access.
     */
    private val contextProvider = lazy {
        ServiceContainer.container.registry.getOrNull(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
    /**
     * The same lazy lookup for the HTTP client, first touched only once a server address is found.
     */
    private val httpClientProvider = lazy {
        ServiceContainer.container.registry.getOrNull(TapHttp::class.java)
            ?: throw DefinitionException("can not resolve class: " + TapHttp::class.java.name)
    }
    private val deviceIdsWrapperProvider = lazy {
        ServiceContainer.container.registry.getOrNull(DeviceIdsWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceIdsWrapper::class.java.name)
    }

    private val appId = ""
    private val appVersion = ""

    /**
     * Each call embeds a fresh random UUID, so two requests for the same url still differ.
     */
    private fun buildRequestJson(originUrl: String): String {
        val request = DLRequestBody(
            DLRequestData(
                originUrl,
                4, "107", "CPS", "APP_ID_PLACEHOLDER",
                UUID.randomUUID().toString()
            ),
            DLRequestHead(
                appId,
                appVersion
            )
        )
        return Gson().toJson(request)
    }

    /**
     * Seeking for Deeplink with HTTP uri
     */
    suspend fun seekingDeepLink(shareData: ShareDataInfo) {
        // The prefix match is case-sensitive, and the stream count is a Long, hence the 0L
        // comparison below.
        val count =
            shareData.records.stream().filter { record ->
                val content = record.content.orEmpty()
                SupportedApps.entries.any { app -> content.startsWith(app.uriPrefix, false) }
            }.count()
        if (count == 0L) {
            logger.debug("seekingDeepLink, No supported app uri can be converted to deeplink.")
            return
        }
        // Takes the first record in list order whose content is an HTTP uri, which need not be the
        // record that matched a prefix; null content becomes an empty string.
        val findHttpUri =
            shareData.records.stream().map { it.content.orEmpty() }
                .filter { LaunchAppUtils.isHttpUri(Uri.parse(it.orEmpty())) }.findFirst()
        if (findHttpUri.isEmpty) {
            logger.debug("seekingDeepLink, findHttpUri is empty")
            return
        } else {
            val httpUri = findHttpUri.get()

            // This is null when the block runs past 1000 ms, and then nothing below is logged or
            // cached.
            val result = withTimeoutOrNull(1000L) {
                try {
                    // 转换服务地址配置在 manifest 的 meta-data 中
                    val appInfo = contextProvider.value.packageManager.getApplicationInfo(
                        contextProvider.value.packageName, PackageManager.GET_META_DATA
                    )
                    val uriToDlServer = appInfo.metaData.getString("uriToDlServer")
                    // A missing or empty entry yields a failure Result instead of a request.
                    if (uriToDlServer.isNullOrEmpty()) {
                        logger.warnWithThrowable("Export version of PTC. Do not convert uri to deeplink.", null)
                        Result.failure(Exception("Get uri failed. Configure it in manifest and gradle script (search keyword: uriToDlServer)."))
                    } else {
                        val client = httpClientProvider.value
                        val requestJson = buildRequestJson(httpUri)
                        val headers = HashMap<String, String>()
                        headers["Content-Type"] = "application/json"
                        client.requestPost(uriToDlServer, requestJson, headers, DeepLinkResponseBody::class.java)
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    Result.failure(e)
                }
            }
            result?.run {
                val response = getOrNull()
                if (isSuccess) {
                    // Stores the deeplink only while no token is pending, so an earlier token is
                    // kept.
                    NfcShareCache.pendingToken.compareAndSet(null, (response as DeepLinkResponseBody).data.product.deepLink)
                    logger.debug("seekingDeepLink, httpUri=${httpUri.maskIdentifier()} converted to deeplink: success.")
                }
                // Failures, including the missing server entry and NameNotFoundException, are only
                // logged.
                if (exceptionOrNull() != null) {
                    logger.debug("seekingDeepLink, httpUri=${httpUri.maskIdentifier()} converted to deeplink: failed.")
                }
            }
        }
    }
}
