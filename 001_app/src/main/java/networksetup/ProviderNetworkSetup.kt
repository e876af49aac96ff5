package networksetup

import android.net.NetworkCapabilities
import app.hex.concat
import com.oplus.peldato.net.wifi.WifiConfig as WifiNetworkConfig
import connection.connector.Connector2
import connection.connector.Payload2
import coroutine.ext.resumeSafely
import sysevent.SysEventTopic
import app.codec.sendPairPayload
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import app.logging2.logConnectionErrorWithTag
import app.logging2.logConnectionInfoWithTag
import app.common.NetworkHandle
import app.common.NetworkManagerFactoryResolver
import app.common.CommonHelper.Companion.toWifiConfig
import app.pair.error.PairNetworkError
import app.pair.error.PairPayloadError
import app.pair.error.UnpackPasskeyError
import pair2.SharedBytes
import app.protocol.RemoteSession
import app.wifi.WifiBridgeResolverH as WifiBridgeResolver
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.coroutines.resumeWithException

class ProviderNetworkSetup(
    val connection: Connector2,
    val keys: SharedBytes
) : RemoteSession {

    var callback: (suspend (Payload2) -> Unit)? = null

    val networkSetupConfig by lazy {
        val wifiManager = lazy(WifiBridgeResolver).value.createManager()
        val networkManager = lazy(NetworkManagerFactoryResolver).value.createManager()
        if (wifiManager != null && networkManager != null) {
            NetworkSetupConfig(wifiManager, networkManager)
        } else {
            throw PairNetworkError(1, 1, "wifi manager is null")
        }
    }

    override suspend fun sendRequest(payload: Payload2) {
        callback?.invoke(payload)
    }

    override fun setListener(listener: suspend (Payload2) -> Unit) {
        callback = listener
    }

    @Throws(PairPayloadError::class)
    override suspend fun fetchResponse() {
        val setupPacket = networkSetupConfig
        val config = suspendCancellableCoroutine<WifiNetworkConfig> { continuation ->
            callback = { receivePayload ->
                try {
                    continuation.resumeSafely(
                        receivePayload.toWifiConfig(networkSetupConfig, keys).wifiConfiguration)
                } catch (e: UnpackPasskeyError) {
                    if (continuation.context.isActive) {
                        try {
                            continuation.resumeWithException(e)
                        } catch (ex: Exception) {
                            // the continuation has already been resumed
                        }
                    }
                }
            }
        }
        val success = suspendCancellableCoroutine<Boolean> { continuation ->
            val eventBus = setupPacket.eventSender
            eventBus.register(SysEventTopic.NetworkCapabilitiesChanged) {
                _, event ->  logConnectionInfoWithTag("NetworkSetupConfig", "onCapabilitiesChanged")
                (event.data as? NetworkHandle)?.let {
                    setupPacket.networkManager.getCapabilities(it)?.let {
                        if (it.capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            && it.capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                            if (setupPacket.wifiManager.wifiInfo.getSsid() == config.getSsid()) {
                                if (continuation.isActive) {
                                    continuation.resume(true, null)
                                }
                            }
                        } else {
                            logConnectionErrorWithTag("NetworkSetupConfig", "wifi is not available,don't have wifi capability")
                            if (continuation.isActive) {
                                continuation.resume(false, null)
                            }
                        }
                    }
                }
            }
            eventBus.register(SysEventTopic.WifiUnavailable) { _, _ ->
                logConnectionErrorWithTag("NetworkSetupConfig", "wifi is unavailable")
                if (continuation.isActive) {
                    continuation.resume(false, null)
                }
            }

            continuation.invokeOnCancellation {
                setupPacket.eventSender.unregister(SysEventTopic.NetworkCapabilitiesChanged)
                setupPacket.eventSender.unregister(SysEventTopic.WifiUnavailable)
            }
            setupPacket.wifiManager.saveConfig(config)
        }
        setupPacket.eventSender.unregister(SysEventTopic.NetworkCapabilitiesChanged)
        setupPacket.eventSender.unregister(SysEventTopic.WifiUnavailable)
        // response type, result code, two reserved bytes and 12 random bytes
        val plainText by lazy {
            val random = ByteArray(12).apply {
                SecureRandom().nextBytes(this)
            }
            concat(
                byteArrayOf(36),
                byteArrayOf((if (success) 16 else 1).toByte()),
                byteArrayOf(0, 0),
                random)
        }
        val cipherText: ByteArray
        try {
            val cipher = Cipher.getInstance("AES/CBC/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(keys.bytes, "AES"),
                IvParameterSpec(keys.extraBytes))
            cipherText = cipher.doFinal(plainText)
        } catch (e: Exception) {
            logConnectionErrorWithTag("NetworkSetupPacket", e.message.toString())
            throw PairPayloadError(
                3, 3, null)
        }
        connection.sendPairPayload(Payload2(36, cipherText))
    }
}
