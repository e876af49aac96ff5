/*
 * Sends a network setup packet to the other side of a pairing connection and waits for a reply
 * that validates it. fetchResponse builds the packet from Wi-Fi and network managers, encrypts it
 * with the shared key and sends it as a type 35 payload. The reply comes back through sendRequest,
 * which hands every incoming payload to the current listener. During a fetch, fetchResponse
 * replaces that listener with its own handler and leaves it in place afterward, so a listener set
 * earlier through setListener stops receiving payloads.
 */
package networksetup

import app.codec.CommonUtils
import app.codec.sendPairPayload
import app.common.CommonHelper
import app.common.NetworkManagerFactoryResolver
import app.hex.concat
import app.logging2.ConnectionLog
import app.pair.error.PairNetworkError
import app.pair.error.PairPayloadError
import app.pair.error.UnpackPasskeyError
import app.protocol.RemoteSession
import app.wifi.WifiBridgeResolverH
import app.wifidirect.ReceiveP2pDataLambda
import com.oplus.peldato.net.NetFactory
import com.oplus.peldato.net.wifi.WifiFactory
import connection.connector.Connector2
import connection.connector.Payload2
import coroutine.ext.ContinuationExt
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import pair2.SharedBytes

internal class SeekerNetworkSetup(
    private val connection: Connector2,
    private val cipherKey: SharedBytes
) : RemoteSession {
    /**
     * Receives every payload passed to sendRequest; while it is null, incoming payloads are logged
     * as a warning and dropped.
     */
    private var listener: (suspend (Payload2) -> Unit)? = null
    private val managers = CommonUtils.lazyInit(ManagersFactory)

    override fun setListener(listener: ReceiveP2pDataLambda) {
        this.listener = listener
    }

    override suspend fun sendRequest(payload: Payload2) {
        if (listener == null) {
            ConnectionLog.logConnectionWarningTagged("SeekerNetworkSetup", "The receiver is null!")
        }
        listener?.invoke(payload)
    }

    suspend override fun fetchResponse() {
        // If either manager cannot be created, ManagersFactory throws PairNetworkError here,
        // before anything is sent.
        val setupManagers = this.managers.value

        val parts: Triple<ByteArray, ByteArray, ByteArray>
        // Any failure while building, encrypting or slicing is logged and reported as
        // PairPayloadError(3, 3). This includes an encrypted result shorter than 16 bytes, where
        // copyOfRange throws.
        try {
            val encrypt = CommonHelper.aesEncrypt(this.cipherKey, setupManagers.buildPacket())
            parts = Triple(encrypt.copyOfRange(0, 8), encrypt.copyOfRange(8, 16), encrypt.copyOfRange(16, encrypt.size))
        } catch (ex: Exception) {
            ConnectionLog.logConnectionErrorWithTag(
                "NetworkSetupInfoPacket", "to Network setup info packet,message: " + ex.message
            )
            throw PairPayloadError(3, 3, null)
        }

        // The three slices are consecutive, so packet holds the encrypted bytes in their original
        // order.
        val packet = concat(parts.first, parts.second, parts.third)
        val request = Payload2(35.toByte(), packet)
        // Wait for the provider's reply, which arrives through the listener
        val result = coroutineScope {
            // The handler is installed before launch sends the request, so no reply can arrive
            // while nothing is waiting for it. coroutineScope also waits for the send job to
            // finish before returning the result.
            suspendCancellableCoroutine<Boolean> { continuation ->
                listener = { payload ->
                    try {
                        // The Boolean from validateNetworkSetup becomes the result. Exceptions
                        // other than UnpackPasskeyError are not caught here and reach whoever
                        // called sendRequest.
                        ContinuationExt.resumeSafely(
                            continuation, app.codec.CommonUtils.validateNetworkSetup(payload, cipherKey)
                        )
                    } catch (ex: UnpackPasskeyError) {
                        // A reply that cannot be unpacked fails the wait with that error. If the
                        // continuation was already resumed, resumeWith throws, and that exception
                        // is swallowed.
                        if (CommonUtils.isCoroutineActive(continuation.context)) {
                            try {
                                continuation.resumeWith(Result.failure(ex))
                            } catch (ignored: Exception) {
                            }
                        }
                    }
                }
                launch { CommonUtils.sendPairPayload(connection, request) }
            }
        }
        // A reply that validates as false ends the setup with PairNetworkError(3, 1).
        if (!result) {
            throw PairNetworkError(3, 1, null)
        }
    }

    /**
     * Builds the setup config from a Wi-Fi manager and a network manager obtained from their
     * factories. A null from either factory raises PairNetworkError(1, 1) instead of returning a
     * config.
     */
    private object ManagersFactory : Function0<NetworkSetupConfig>  {
        override fun invoke(): NetworkSetupConfig {
            val wifiManager = (
                    CommonUtils.lazyInit(WifiBridgeResolverH).value as  WifiFactory
                    ).createManager()
            val netManager = (
                    CommonUtils.lazyInit(
                        NetworkManagerFactoryResolver
                    ).value as NetFactory
                    ).createManager()

            if (wifiManager == null || netManager == null) {
                throw PairNetworkError(1, 1, "wifi manager is null")
            } else {
                return NetworkSetupConfig(wifiManager, netManager)
            }

        }
    }
}
