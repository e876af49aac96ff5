/*
 * Implements NetRegisterApi against a remote-desktop cloud service over HTTP. Each cloud call goes
 * through exchange: it reads the signed-in account, resolves and caches the base URL, encrypts the
 * request JSON with a fresh key, hands the body to a path-specific sender, then decrypts the reply
 * with that same key and parses it with Gson. The senders POST to the base URL plus a fixed path
 * and attach headers from buildCommonParams. Those headers come from the nested resolver objects,
 * which pull values from ServiceContainer. The only mutable shared state is the volatile baseUrl:
 * resolveBaseUrl fills it lazily, and getBaseUrl, clearRegisterCache and resetRegisterInfo
 * overwrite or clear it.
 */
package com.oplus.peldato.discovery.lanprovider.cloud

import account3.AccountIdMetaData
import app.common.CommonHelper
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.log5.DiscLog
import app.peldato.cloud.NetRegisterApi
import app.peldato.cloud.SecureDevicesListFetcher
import app.peldato.cloud.UnbindIosRequest2
import app.peldato.cloud.secureBindIosConnect
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.oplus.peldato.discovery.lanprovider.packet.NetRegisterHttpResponse
import com.oplus.peldato.discovery.lanprovider.packet.NetRegisterPacket
import com.oplus.peldato.taphttp.retrofit.model.RdsRequestBody
import java.io.Serializable
import rds.RdsCrypto
import account4.AccountIdProvider
import app.codec.CommonUtils
import app.contract.CloudDeviceClientId
import app.di3.ServiceContainer
import app.peldato.cloud.AppContextResolver2
import app.peldato.cloud.AppContextResolver3
import app.util.DeviceIdsWrapper
import com.google.gson.reflect.TypeToken
import com.oplus.peldato.discovery.lanprovider.cloud.packet.IOSBindConnectResponse
import com.oplus.peldato.discovery.lanprovider.cloud.packet.IOSKeyHashResponse
import com.oplus.peldato.discovery.lanprovider.cloud.packet.IOSQueryIosBindHistoryResponse
import com.oplus.peldato.discovery.lanprovider.cloud.packet.RegisterLanInfoResponse
import com.oplus.peldato.taphttp.retrofit.model.RdsResponse
import deviceid.LocalDeviceId
import di.definition.DefinitionException
import net.jalvovia.TapHttp
import taldalor.TaldaLorProvider

/**
 * Tag for every log line written by this class.
 */
private const val TAG = "NetRegisterConnectionImpl"

class NetRegisterConnectionImpl : NetRegisterApi {


    /**
     * Reads the app's versionCode from the package manager. Any failure, including a context that
     * cannot be resolved, yields 0, so the "appVersion" header becomes "0" and the request is not
     * aborted.
     */
    object AppVersionCodeProvider : () -> Long {
        override fun invoke(): Long {
            return try {
                val context = CommonUtils.lazyInit(AppContextResolver2)
                context.value.packageManager.getPackageInfo(
                    context.value.packageName, 0
                ).longVersionCode
            } catch (e: Throwable) {
                0L
            }
        }
    }

    /**
     * Wraps the protocol device id in a CloudDeviceClientId Result. buildCommonParams unwraps it
     * with getOrThrow, so a failure here fails the whole header map.
     */
    object SecureDataProvider : () -> Result<Any?> {
        override fun invoke(): Result<Any?> {
            return CloudDeviceClientId.CloudDeviceClientIdFactory.create(
                LocalDeviceId.getProtocolDeviceId()
            )
        }
    }

    /**
     * Falls back to an empty package name when the context cannot be resolved.
     */
    object PackageNameProvider : () -> String {
        override fun invoke(): String {
            return try {
                CommonUtils.lazyInit(AppContextResolver3).value.packageName
            } catch (e: Throwable) {
                ""
            }
        }
    }

    /**
     * Looks TapHttp up in the ServiceContainer registry and throws DefinitionException when
     * nothing is registered. Because api is initialised lazily, that exception is raised at the
     * first use of api rather than at construction.
     */
    object CloudServiceResolver : () -> TapHttp {
        override fun invoke(): TapHttp = ServiceContainer.registry.resolver.resolve(TapHttp::class.java)
            ?: throw DefinitionException("can not resolve class: " + TapHttp::class.java.name)
    }

    /**
     * Typed as Any?, so buildCommonParams casts the result to DeviceIdsWrapper.
     */
    object AuxServiceResolver : () -> Any? {
        override fun invoke(): Any? = ServiceContainer.registry.resolver.resolve(DeviceIdsWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceIdsWrapper::class.java.name)
    }

    /**
     * Typed as Any?, so account() casts the result to AccountIdProvider.
     */
    object AccountIdProviderResolver : () -> Any? {
        override fun invoke(): Any? = ServiceContainer.registry.resolver.resolve(AccountIdProvider::class.java)
            ?: throw DefinitionException("can not resolve class: " + AccountIdProvider::class.java.name)
    }

    object TaldaLorProviderResolver : () -> TaldaLorProvider {
        override fun invoke(): TaldaLorProvider = ServiceContainer.registry.resolver.resolve(TaldaLorProvider::class.java)
            ?: throw DefinitionException("can not resolve class: " + TaldaLorProvider::class.java.name)
    }

    /** The HTTP client that the cloud requests go through, resolved on first use. */
    val api: TapHttp by lazy(CloudServiceResolver)

    /**
     * The headers that every cloud request carries: the path asked for, the request token, this
     * app's package and version, this device's cloud client id and DUID, and the signed-in
     * account's token, device id, country and brand when there is one. Without a client id the
     * Result fails.
     */
    fun buildCommonParams(path: String, token: String, account: AccountIdMetaData?): Result<Map<String, String>> =
        runCatching {
            // The client id is read before the map is built, so a missing id fails the Result
            // before any header is assembled.
            val clientId = (SecureDataProvider().getOrThrow() as CloudDeviceClientId).clientId
            buildMap {
                put("path", path)
                put("token", token)
                put("packageName", PackageNameProvider())
                put("appVersion", AppVersionCodeProvider().toString())
                put("clientId", clientId)
                // Milliseconds at build time, so two calls never share one header map.
                put("timestamp", System.currentTimeMillis().toString())
                (AuxServiceResolver() as DeviceIdsWrapper).getDuid()?.let { put("duid", it) }
                // A null account leaves out the four account headers. Example: with a DUID and no
                // account the map has 7 entries; with both it has 11.
                account?.let {
                    put("accountToken", it.token)
                    put("deviceId", it.deviceId)
                    put("country", it.country)
                    put("brand", it.brand)
                }
            }
        }

    /** The forms that the request steps call, with the connection passed in. */
    companion object {
        /**
         * Static-style forwarders used by the request helpers, which pass this as the connection.
         */
        fun getApi(impl: NetRegisterConnectionImpl): TapHttp = impl.api

        fun buildCommonParams(impl: NetRegisterConnectionImpl, path: String, token: String, account: AccountIdMetaData?) =
            impl.buildCommonParams(path, token, account)
    }

    /**
     * POSTs to the base URL plus the register path, and sends the same path string as the "path"
     * header, so the two must stay in step. A header failure is thrown out of getOrThrow and is
     * caught by the runCatching in exchange.
     */
    private suspend fun registerRequest(
        registerBaseUrlFromScan: String, registerTokenFromScan: String, token4A: AccountIdMetaData?
    ): Result<RdsResponse> {
        return getApi(this).requestPost(
            "$registerBaseUrlFromScan/remote-desktop/mobile/nsdp/v1/register",
            registerTokenFromScan, buildCommonParams(
                this,
                "/remote-desktop/mobile/nsdp/v1/register", registerTokenFromScan, token4A
            ).getOrThrow(), RdsResponse::class.java
        )
    }

    /**
     * Same shape as registerRequest, but for the unregister path.
     */
    private suspend fun unregisterRequest(
        registerBaseUrlFromScan: String, registerTokenFromScan: String, token4A: AccountIdMetaData?
    ): Result<RdsResponse> {
        return getApi(this).requestPost(
            "$registerBaseUrlFromScan/remote-desktop/mobile/nsdp/v1/unregister",
            registerTokenFromScan, buildCommonParams(
                this,
                "/remote-desktop/mobile/nsdp/v1/unregister", registerTokenFromScan, token4A
            ).getOrThrow(), RdsResponse::class.java
        )
    }

    /**
     * Same shape as registerRequest, but for the bind-history query path.
     */
    private suspend fun queryIosBindHistory(
        registerBaseUrlFromScan: String, registerTokenFromScan: String, token4A: AccountIdMetaData?
    ): Result<RdsResponse> {
        return getApi(this).requestPost(
            "$registerBaseUrlFromScan/remote-desktop/mobile/v1/o/query-bind-history",
            registerTokenFromScan,
            buildCommonParams(
                this, "/remote-desktop/mobile/v1/o/query-bind-history", registerTokenFromScan, token4A
            ).getOrThrow(),
            RdsResponse::class.java
        )
    }

    /**
     * Same shape as registerRequest, but for the scan-device-key path.
     */
    private suspend fun getIosScanDeviceKey(
        registerBaseUrlFromScan: String, registerTokenFromScan: String, token4A: AccountIdMetaData?
    ): Result<RdsResponse> {
        return getApi(this).requestPost(
            "$registerBaseUrlFromScan/remote-desktop/mobile/v1/o/get-ios-scan-device-key",
            registerTokenFromScan,
            buildCommonParams(
                this, "/remote-desktop/mobile/v1/o/get-ios-scan-device-key", registerTokenFromScan, token4A
            ).getOrThrow(),
            RdsResponse::class.java
        )
    }


    /** Resolves the cloud's base URL for the signed-in account's region. */
    private val domainConnection by lazy { DomainNameConnection() }

    /** The base URL in use; resolved again after clearRegisterCache or resetRegisterInfo. */
    @Volatile
    private var baseUrl: String? = null

    /**
     * HTML escaping is off, so characters such as < > & = stay literal in the JSON before
     * encryption. The same instance also parses the replies.
     */
    private val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

    /**
     * A failed account lookup throws here, and exchange turns that into a failed Result.
     */
    private suspend fun account(): AccountIdMetaData =
        (AccountIdProviderResolver() as AccountIdProvider).getAccountIdMetaData().getOrThrow()

    /**
     * Returns the cached URL when one is set; otherwise it looks the URL up for this account and
     * stores it. Concurrent first calls may each look it up, and whichever stores last is kept.
     */
    private suspend fun resolveBaseUrl(account: AccountIdMetaData): String =
        baseUrl ?: domainConnection.getHostUrlByAccount(account).getOrThrow().also { baseUrl = it }

    /**
     * One cloud call: [request] goes out as JSON, encrypted with a fresh key that the key exchange
     * wraps (as the domain lookup does), through [send]; the answer is decrypted with that key and
     * read by [parse].
     */
    private suspend fun <T> exchange(
        request: Any,
        send: suspend (baseUrl: String, body: String, account: AccountIdMetaData) -> Result<RdsResponse>,
        parse: (String) -> T?
    ): Result<T> = runCatching {
        // The account is read first because both the domain lookup and the headers depend on it.
        val account = account()
        val url = resolveBaseUrl(account)
        // A new 32-character key and 16-character IV are made on every call. The key stays local
        // so the reply can be decrypted with it.
        val key = utils.CommonUtils.randomAlphanumeric(32)
        val iv = utils.CommonUtils.randomAlphanumeric(16)
        val content = RdsCrypto.encrypt(gson.toJson(request), key, iv).getOrThrow()
        // The body is JSON holding the IV, the wrapped key and the ciphertext.
        val body = gson.toJson(RdsRequestBody(iv, RdsCrypto.encryptKey(key).getOrThrow(), content))
        val response = send(url, body, account).getOrThrow()
        // The reply is decrypted with the key generated above, not with a key sent back by the
        // server.
        val json = CommonHelper.decryptDomainNameResponse(response.data, key).getOrThrow()
        // A parser that returns null, as Gson does for empty JSON, becomes a
        // NET_ERROR_PARSE_JSON_FAILED ServiceException.
        parse(json) ?: throw ServiceException(ErrorCode2.NET_ERROR_PARSE_JSON_FAILED)
    }

    /**
     * The TypeToken carries the full generic type, so Gson builds the declared response class.
     */
    private fun <T> fromJson(json: String, token: TypeToken<T>): T? = gson.fromJson<T>(json, token.type)

    /** Takes [key] as the cloud's base URL from now on. */
    override fun getBaseUrl(key: String) {
        // A blank key clears the cache, so the next exchange resolves the URL again. Example: "  "
        // becomes null.
        baseUrl = key.ifBlank { null }
    }

    /**
     * Sends only the device type. The account string appears only in the log line, and the list is
     * fetched through SecureDevicesListFetcher.
     */
    override suspend fun queryDeviceList(deviceType: Int, account: String): Result<NetRegisterHttpResponse> =
        exchange(mapOf("deviceType" to deviceType), { url, body, meta ->
            SecureDevicesListFetcher(this, url, body, meta).fetch()
        }) { fromJson(it, object : TypeToken<NetRegisterHttpResponse>() {}) }
            .also { DiscLog.logInfoWithTag(TAG, "queryDeviceList ${if (it.isSuccess) "success" else "failed"}, desc=$account") }

    /** The download that DownloadListContinuation resumes: the device list of the given type. */
    suspend fun requestDownloadListOfNetRegisterPacket(deviceType: Int, desc: String?): Result<Any?> =
        queryDeviceList(deviceType, desc ?: "")

    /**
     * Delegates with timestamp 0. cardNumber reaches the log line only.
     */
    override suspend fun registerDevice(packet: NetRegisterPacket, cardNumber: String): Result<RegisterLanInfoResponse> =
        registerLanInfo(packet, cardNumber, 0)

    /** Whether a base URL is resolved, as a Result. */
    override fun getRegisterStatus(): Serializable = Result.success(baseUrl != null)

    /**
     * The packet itself is the encrypted request. The reply is parsed as RegisterLanInfoResponse.
     */
    override suspend fun registerLanInfo(packet: NetRegisterPacket, cardNum: String, timestamp: Int): Result<RegisterLanInfoResponse> =
        exchange(packet, { url, body, meta -> registerRequest(url, body, meta) }) { fromJson(it, RegisterLanInfoResponseType()) }
            .also { DiscLog.logInfoWithTag(TAG, "registerLanInfo ${if (it.isSuccess) "success" else "failed"}, desc=$cardNum") }

    /**
     * Sends only the client id and returns the parsed bind history.
     */
    override suspend fun queryIosBindHistory2(clientId: String): Result<IOSQueryIosBindHistoryResponse> =
        exchange(mapOf("clientId" to clientId), { url, body, meta -> queryIosBindHistory(url, body, meta) }) {
            fromJson(it, IosQueryIosBindHistoryResponseType())
        }

    /** The cloud has no device-info update call; the register call carries the device's info. */
    override suspend fun updateDeviceInfo(oauth: String, message: String): Serializable =
        Result.failure<Boolean>(ServiceException(ErrorCode2.INTERNAL_ERROR, "no update call, register again"))

    /**
     * Sends the three ids under their cloud field names. Any parsed reply maps to true, and the
     * parsed content is dropped.
     */
    override suspend fun submitBindRecord(first: String?, second: String, third: String): Result<Boolean> =
        exchange(mapOf("publicKey" to first, "oafDeviceId" to second, "deviceId" to third), { url, body, meta ->
            secureBindIosConnect(this, url, body, meta)
        }) { fromJson(it, BindIosConnectResponseType()) }.map { true }

    /**
     * Re-serialises the pgyClientInfo field of the device list, so a missing field gives the
     * string "null".
     */
    override suspend fun fetchPgyClientInfo(): Result<String> =
        queryDeviceList(1, "fetchPgyClientInfo").map { gson.toJson(it.pgyClientInfo) }

    /**
     * Clears only the cached base URL. Nothing is sent to the cloud.
     */
    override fun clearRegisterCache() {
        baseUrl = null
    }

    /**
     * Same flow as registerLanInfo on the unregister path. The reply type is also
     * RegisterLanInfoResponse.
     */
    override suspend fun unregisterDevice(packet: NetRegisterPacket, desc: String): Result<RegisterLanInfoResponse> =
        exchange(packet, { url, body, meta -> unregisterRequest(url, body, meta) }) { fromJson(it, UnregisterLanInfoResponseType()) }
            .also { DiscLog.logInfoWithTag(TAG, "unregisterDevice ${if (it.isSuccess) "success" else "failed"}, desc=$desc") }

    /**
     * Clears the cache first, then logs the caller's reason.
     */
    override fun resetRegisterInfo(desc: String) {
        clearRegisterCache()
        DiscLog.logInfoWithTag(TAG, "resetRegisterInfo, desc=$desc")
    }

    /**
     * Returns the cached base URL, or resolves and caches it without sending any request.
     */
    override suspend fun getServerDomain(): Result<String> = runCatching { resolveBaseUrl(account()) }

    /**
     * Sends an empty map, which serialises to "{}", and returns only data.scanDeviceHashKey from
     * the reply.
     */
    override suspend fun getIosKeyHash(): Result<String> =
        exchange(emptyMap<String, String>(), { url, body, meta -> getIosScanDeviceKey(url, body, meta) }) {
            fromJson(it, IosKeyHashResponseType())
        }.map { it.data.scanDeviceHashKey }

    /**
     * The parser is the identity function, so any reply that decrypts counts as success and maps
     * to true.
     */
    override suspend fun unbindIos(publicKey: String?, oafDeviceId: String?): Result<Boolean> =
        exchange(mapOf("publicKey" to publicKey, "oafDeviceId" to oafDeviceId), { url, body, meta ->
            UnbindIosRequest2(this, url, body, meta).post()
        }) { it }.map { true }

    // 内部类，用于解析注册局域网的响应
    private class RegisterLanInfoResponseType : TypeToken<RegisterLanInfoResponse>()

    // 内部类，用于解析注销局域网的响应
    private class UnregisterLanInfoResponseType : TypeToken<RegisterLanInfoResponse>()

    /**
     * Gson needs these TypeToken subclasses to keep the response types past erasure.
     */
    private class IosKeyHashResponseType : TypeToken<IOSKeyHashResponse>()

    private class IosQueryIosBindHistoryResponseType : TypeToken<IOSQueryIosBindHistoryResponse>()


    private class BindIosConnectResponseType : TypeToken<IOSBindConnectResponse>()
}
