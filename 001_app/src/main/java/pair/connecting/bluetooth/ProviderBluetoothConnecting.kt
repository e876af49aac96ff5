/*
 * Runs the provider side of a Bluetooth passkey exchange over a RemoteSession. fetchResponse
 * installs a listener that decrypts each incoming payload with AES/CBC using the shared key bytes
 * and IV. A 16-byte plaintext starting with 39 is ignored, and anything else is parsed as the
 * seeker's passkey, which completes passkeyDeferred. doBluetoothBond then launches an SPP server
 * link in the background while checkPairingKeyOrThrow waits, in parallel, for the seeker's passkey
 * and for the locally received pairing key, which it echoes to the peer. Matching keys turn on
 * auto-connect for the bonded device, and any failure is rethrown as PairPayloadError.
 */
package pair.connecting.bluetooth

import androidx.annotation.VisibleForTesting
import app.codec.CommonUtils
import app.codec.sendPairPayload
import app.device6.DeviceHelper
import app.header.ServiceSmartNetworking
import app.logging2.ConnectionLog
import app.logging2.TaggedLogger
import app.pair.error.PairPayloadError
import app.pair.error.UnpackPasskeyError
import app.protocol.RemoteSession
import bluetooth3.BluetoothDevice2
import connection.connector.Connector2
import connection.connector.ConnectorOptions
import connection.connector.Payload2
import connector.SppConnector
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import pair2.PairChannel as PairException
import pair2.PairRequest
import pair2.SharedBytes

class ProviderBluetoothConnecting(
    percentage: Connector2,
    sendBuffer: PairRequest,
    receiveBuffer: SharedBytes,
) : RemoteSession {
    private val context = percentage
    private val sessionState = sendBuffer
    private val keys = receiveBuffer
    private var callback: (suspend (Payload2) -> Unit)? = null
    private val scope = CoroutineScope(Dispatchers.IO)

    private val logger = TaggedLogger("CaltaVo", "ProviderBluetoothConnecting")
    /**
     * Completes at most once, so only the first passkey packet or unpack failure is seen by
     * checkPairingKeyOrThrow; later complete calls have no effect.
     */
    private val passkeyDeferred = CompletableDeferred<Result<PairingKey>>()
    /**
     * Set by checkPairingKeyOrThrow to the device returned with the local pairing key, then read
     * by doBluetoothBond to enable auto-connect.
     */
    private var bondingSession: BluetoothDevice2? = null

    private suspend fun receivePairingKeyFromSeeker(): Result<PairingKey> {
        return passkeyDeferred.await()
    }


    /**
     * Hands an incoming payload to the current listener; with no listener set, the payload is only
     * logged and dropped.
     */
    override suspend fun sendRequest(percentage: Payload2) {
        if (callback == null) {
            logger.warnWithThrowable("The receiver is null, can not invoke the receiver!", null)
        }
        callback?.invoke(percentage)
    }

    override fun setListener(percentage: suspend (Payload2) -> Unit) {
        this.callback = percentage
    }

    override suspend fun fetchResponse() {
        logger.info("$this $context doNetwork")
        // Replaces any listener set earlier through setListener.
        this.setListener {
            val extraBytes = it.data

            var isBondedPacket = false
            try {
                val byteArray: ByteArray = keys.bytes
                val ivBytes: ByteArray = keys.extraBytes
                // With NoPadding, doFinal throws when the data length is not a multiple of the
                // 16-byte AES block, so such payloads go to the catch branch.
                val instance = Cipher.getInstance("AES/CBC/NoPadding")
                val secretKeySpec = SecretKeySpec(byteArray, "AES")
                instance.init(Cipher.DECRYPT_MODE, secretKeySpec, IvParameterSpec(ivBytes))
                val message = instance.doFinal(extraBytes)
                // For example, a 32-byte ciphertext decrypts to 32 bytes and is treated as a
                // passkey packet, not a bonded packet.
                if (message.size == 16 && message[0] == 39.toByte()) {
                    isBondedPacket = true
                }
            } catch (th: Exception) {
                ConnectionLog.logConnectionErrorWithTag(
                    "BluetoothBondPreparePacket",
                    th.message.toString()
                )
                // A decrypt failure is only logged and falls through to passkey parsing, so it
                // does not end the exchange.
                isBondedPacket = false
            }
            if (isBondedPacket) {
                logger.debug("Receive bluetooth bonded packet.")
                // Bonded packets leave passkeyDeferred untouched, so the key check keeps waiting.
                return@setListener
            } else {
                try {
                    val parsePasskey = DeviceHelper.decryptPasskey(it, keys, false)
                    logger.debug("Receive seeker bluetooth passkey packet.")
                    passkeyDeferred.complete(Result.success(PairingKey(parsePasskey)))
                } catch (e: UnpackPasskeyError) {
                    logger.warnWithThrowable("Should skip to next phase. ${e.message}", null)
                    // Completing with a failure lets checkPairingKeyOrThrow stop waiting and throw
                    // "Passkey error." instead of suspending forever.
                    passkeyDeferred.complete(Result.failure(e))
                }
            }
        }

        // The listener is installed first so that seeker passkey packets arriving during bonding
        // reach passkeyDeferred.
        this.doBluetoothBond()
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    @Throws(PairException::class)
    internal suspend fun doBluetoothBond() {
        try {
            // The SPP link is not joined, so the key check starts at once; connectionMesh becomes
            // null when the link result is a failure.
            scope.launch {
                val result = SppConnector().createServerLinkConnection(ConnectorOptions())
                sessionState.connectionMesh = result.getOrNull()
                logger.info("doBluetoothBond Success.")
            }
            try {
                checkPairingKeyOrThrow()
                logger.debug("Passkey is same.")

                // Start auto connect for the bonded device.
                bondingSession!!.setAutoConnect(true)
            } catch (e: Exception) {
                logger.error("check pairing key error: $e", null)
                throw e
            }
        } catch (e: Exception) {
            val message = e.message
            logger.error("doBluetoothBond failed. $message", null)
            // Every error, including a PairPayloadError from the key check, is wrapped again: code
            // 1 with the message when there is one, otherwise code 3 with no message.
            val error = if (message != null) {
                PairPayloadError(1, 0, message)
            } else {
                PairPayloadError(3, 0, null)
            }
            throw error
        }
    }

    private suspend fun checkPairingKeyOrThrow() {
        // Both waits run at the same time on the IO scope, and both are awaited before any
        // decision is made.
        val seekerDeferred = scope.async { receivePairingKeyFromSeeker() }
        val receiverDeferred = scope.async {
            @Suppress("UNCHECKED_CAST")
            val receivedPair = ServiceSmartNetworking.receivePairingKey(
                "ProviderWithoutPairingAddress",
                emptySet()
            ) as Pair<BluetoothDevice2, PairingKey>?

            if (receivedPair == null) {
                // The exception surfaces when receiverDeferred is awaited below.
                throw PairPayloadError(1, 0, "get passkey timeout")
            }

            // Sends the locally received passkey back to the peer, encrypted with the shared keys.
            val helloRequest =
                DeviceHelper.buildPasskeyPacket(receivedPair.second.passkey, keys, false)
            CommonUtils.sendPairPayload(context, helloRequest.toPayload())
            return@async receivedPair
        }

        val seekerResult = seekerDeferred.await()
        val receivedPair = receiverDeferred.await()
        // Stored before the comparison, so bondingSession is set even when the passkeys then
        // differ.
        bondingSession = receivedPair.first
        if (seekerResult.isFailure) {
            throw PairPayloadError(1, 0, "Passkey error.")
        }
        val seekerKey = seekerResult.getOrNull()
        val receivedPasskey = receivedPair.second.passkey

        // For example, 123456 from both sides returns normally, while 123456 against 654321
        // throws.
        if (seekerKey == null || seekerKey.passkey != receivedPasskey) {
            throw PairPayloadError(1, 0, "Passkey is different.")
        } else {
            return
        }
    }

}
