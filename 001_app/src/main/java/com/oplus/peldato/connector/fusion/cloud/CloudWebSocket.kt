/*
 * Opens a signed WebSocket connection to a cloud server and sends JSON requests over it.
 * openWebSocket builds a nonce, a random 32-character session key, an HMAC-SHA256 signature, an
 * RSA-encrypted session key and a SHA-256 access code. It puts them in one header map, which is
 * encoded into the URL query and also passed as headers to TapHttp.createWebSocket. On success it
 * keeps the returned MessageSender and sets connectionState to STATE_OPENED, and
 * CloudWebSocketListener sets the state back to STATE_CLOSED. sendMessage does nothing until an
 * open has succeeded.
 */
package com.oplus.peldato.connector.fusion.cloud

import androidx.annotation.VisibleForTesting
import applog.AppLog
import cloudlink.ConnectionState
import cloudlink.QueryStringEncoder
import com.google.gson.Gson
import crypto2.ByteBlock
import di.definition.DefinitionException
import app.di3.ServiceContainer
import discovery.usecase.ExtensionDiscovery
import encoding.ByteCodec
import encoding.Encoding
import app.error2.MessageException
import app.logging2.ConnectionLog
import security.rsa.RsaPublicEncryptor
import utils.CommonUtils
import net.jalvovia.MessageSender
import net.jalvovia.QuavaFenListener
import net.jalvovia.TapHttp
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Base64
import java.util.Locale
import kotlin.coroutines.cancellation.CancellationException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class CloudWebSocket {

    /**
     * Resolved on the first openWebSocket call; if TapHttp is not registered, that call throws
     * DefinitionException.
     */
    private val webSocketClient: Lazy<TapHttp> =
        lazy {
            ServiceContainer.scope.registry.resolveOrNull(TapHttp::class.java)
                ?: throw DefinitionException("can not resolve class: ${TapHttp::class.java.name}")
        }
    /**
     * Set only when createWebSocket succeeds; sendMessage relies on it together with
     * connectionState.
     */
    private var webSocket: MessageSender? = null
    /**
     * Internal so that CloudWebSocketListener can write it; it starts closed.
     */
    internal var connectionState = ConnectionState.STATE_CLOSED

    @VisibleForTesting
    internal suspend fun buildCreateWebSocketRequestUrl(
        phoneGuid: String,
        header: HashMap<String, String>
    ): String {
        try {
            val extensionDiscovery =
                lazy<ExtensionDiscovery> {
                    ServiceContainer.scope.registry.resolveOrNull(ExtensionDiscovery::class.java)
                        ?: throw DefinitionException(
                            "can not resolve class: ${ExtensionDiscovery::class.java.name}"
                        )
                }
            val cloudWsTemplate =
                "wss://${extensionDiscovery.value.getServerDomain().getOrThrow()}/$URL_WEBSOCKET_TEMPLATE?%s"
            ConnectionLog.logConnectionInfoWithTag(TAG, "WS_TEM $cloudWsTemplate")
            // putAll runs after id and type, so a header entry with the same key would replace
            // them.
            val query = HashMap<String, String>()
            query["id"] = phoneGuid
            query["type"] = "mobile"
            query.putAll(header)
            return java.lang.String.format(cloudWsTemplate, QueryStringEncoder.encode(query))
        } catch (throwable: Throwable) {
            // Rethrown so that coroutine cancellation propagates instead of being turned into an
            // empty URL.
            if (throwable is CancellationException) throw throwable
            ConnectionLog.logConnectionInfoWithTag(TAG, "buildCreateWebSocketRequestUrl failed. message=${throwable.message}")
        }
        // Any other failure ends here, including an unresolved ExtensionDiscovery or a failed domain
        // lookup, and the result is an empty URL instead of an exception. openWebSocket returns a
        // failed Result for an empty URL instead of passing it to createWebSocket.
        return ""
    }

    @Throws(MessageException::class)
    suspend fun openWebSocket(
        phoneGuid: String,
        pcGuid: String,
        listener: QuavaFenListener
    ): Result<ConnectionState> {
        val nonce = CommonUtils.randomAlphanumeric(6)
        val wsKey = CommonUtils.randomAlphanumeric(32)
        val timestamp = System.currentTimeMillis()
        // Errors here are logged and rethrown, so signing failures escape openWebSocket as
        // exceptions rather than as a failed Result.
        val sign = try {
            // The empty and null fields are part of the signed string
            val signContent = java.lang.String.join(
                "&", "YOUR_APP_KEY", timestamp.toString(), nonce, "/$URL_WEBSOCKET_TEMPLATE", "", null,
                "YOUR_APP_SECRET"
            )
            val secretBytes = "YOUR_APP_SECRET".encodeToByteArray()
            val contentBytes = signContent.encodeToByteArray()
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(SecretKeySpec(secretBytes, "HmacSHA256"))
            val signBytes = mac.doFinal(contentBytes) ?: throw MessageException("HMacSha256 return null")
            // The 32-byte HMAC becomes 64 lowercase hex characters.
            ByteCodec.encode(signBytes, 0, signBytes.size, Encoding.Hex)!!.lowercase(Locale.ROOT)
        } catch (e: Throwable) {
            ConnectionLog.logConnectionErrorWithTag("CloudCryptoFunction", "cloudSignature failed. message=${e.message}")
            throw e
        }
        val encryptedSessionKey = try {
            val publicKey = Base64.getDecoder()
                .decode("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxJFC2YulEZ6hdb4WnaQx+SIpLO6fL7vaL8M22MkU+oi5Ko4oefgWFUkBdTcvXUdXB3eWLpJlVjX3Czsol2OHejL0xxBV3eVDPXPzXRRkT3clNIvAwqjtqeDtXHaOdJglsvo97TcMKidV7SXomSM/jkHCpoT7/MEHEcsYzh9qeSdkCku6hgzUnIdooZbTal7asP02OSBksc1J9YSNqFFH3CcMVvlRV3Bq0MrJWiuD13jCpPuieiehgHTmAHcNZA0TrTkj5TBJ0Sj6JIJNv8x7kOVSDmkp9s7ln5MR+46lxdMtN7hxTMnqqLJGmPuu7jKjGvWLRYkniXIuXY1gSgz+1QIDAQAB")
            // Only the random wsKey is encrypted; getOrThrow turns a failed encryption into an
            // exception, which the catch below logs and rethrows.
            val encrypted = RsaPublicEncryptor(ByteBlock(publicKey, 1))
                .encrypt(wsKey.encodeToByteArray())
                .getOrThrow()
            ByteCodec.encode(encrypted, 0, encrypted.size, Encoding.Default)
        } catch (e: Throwable) {
            ConnectionLog.logConnectionErrorWithTag("CloudCryptoFunction", "cloudRsaEncrypt failed. message=${e.message}")
            throw e
        }
        // wsAc is the lowercase hex SHA-256 of pcGuid, phoneGuid and nonce
        val wsAcBytes = "$pcGuid$phoneGuid$nonce".toByteArray(Charsets.UTF_8)
        val digest = try {
            val messageDigest = MessageDigest.getInstance("SHA-256")
            messageDigest.update(wsAcBytes, 0, wsAcBytes.size)
            messageDigest.digest()
        } catch (e: NoSuchAlgorithmException) {
            AppLog.log("HashFunction", "Sha256 NoSuchAlgorithmException, ${e.message}")
            null
        }
        val wsAcHex = digest?.let { ByteCodec.encode(it, 0, it.size, Encoding.Hex) }
            ?: throw MessageException("sha256 failed.")
        val wsAc = wsAcHex.lowercase(Locale.ROOT)
        val headerMap: HashMap<String, String> = HashMap()
        headerMap["appKey"] = "YOUR_APP_KEY"
        headerMap["timestamp"] = timestamp.toString()
        headerMap["sign"] = sign
        headerMap["nonce"] = nonce
        headerMap["wsKey"] = encryptedSessionKey
        headerMap["wsAc"] = wsAc
        // pcGuid is passed as the phoneGuid parameter, so the id query value carries pcGuid.
        val webSocketUrl = buildCreateWebSocketRequestUrl(pcGuid, headerMap)
        // An empty URL means building it failed, and that is reported as a failed Result, not
        // thrown.
        if (webSocketUrl.isEmpty()) {
            return Result.failure(MessageException("buildCreateWebSocketRequestUrl failed."))
        }
        ConnectionLog.logConnectionInfoWithTag(TAG, "openWebSocket, url:$webSocketUrl, header:$headerMap")
        val callback =
            CloudWebSocketListener(
                connector = this,
                listener = listener
            )
        // map runs only on success, storing the sender and the opened state; a failure passes
        // through unchanged and leaves the state as it was.
        return webSocketClient.value.createWebSocket(
            url = webSocketUrl,
            headers = headerMap,
            listener = callback
        ).map {
            webSocket = it
            connectionState = ConnectionState.STATE_OPENED
            connectionState
        }
    }

    fun sendMessage(sendMessageToPhoneGuid: String, phoneInnerGuid: String, message: String) {
        // Messages are dropped without logging while the state is not opened.
        if (ConnectionState.STATE_OPENED != connectionState) return
        var wsRequest = WsRequest()
        // Each request gets a fresh 32-character messageId; the source device is
        // sendMessageToPhoneGuid and the target is phoneInnerGuid.
        wsRequest.command = "2003"
        wsRequest.messageId = CommonUtils.randomAlphanumeric(32)
        wsRequest.sourceRemoteDeviceId = sendMessageToPhoneGuid
        wsRequest.targetRemoteDeviceId = phoneInnerGuid
        wsRequest.method = "POST"
        wsRequest.body = message
        wsRequest.type = "NOTIFY_DATA"
        wsRequest.header = hashMapOf("Content-Type" to "application/json")
        var wsMessageJson = Gson().toJson(wsRequest)
        ConnectionLog.logConnectionWarningWithTag(TAG,"websocket send a msg:${message}, to:$phoneInnerGuid, request: $wsMessageJson")
        // The warning is logged when webSocket is null, or when send itself yields null.
        webSocket?.send(wsMessageJson) ?: ConnectionLog.logConnectionWarningTagged(
            TAG,"websocket send failed"
        )
    }

    companion object {
        private const val TAG = "CloudWebSocket-quavafen"
        private const val URL_WEBSOCKET_TEMPLATE = "ws-remote-desktop"
    }
}
