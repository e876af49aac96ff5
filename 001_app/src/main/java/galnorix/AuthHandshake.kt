package galnorix

import android.bluetooth.BluetoothSocket
import app.accessory.AccessoryInfo
import app.di3.ServiceContainer
import app.hex.bytesToHex
import app.remote.error.AgentException
import authparams.AuthPack
import crypto2.AuthKeyInfo
import crypto2.CryptoException2
import crypto2.SecretKeyParams
import datatrans.logging.DatatransLog
import error.CardPayload
import kotlinx.coroutines.runBlocking
import pair.persistence.KscDataSource
import pair.persistence.PairedDeviceRepository
import java.io.IOException
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.security.SecureRandom
import java.util.concurrent.CompletableFuture
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * The plain (non-SIGMA) authentication of an insecure Bluetooth link: both ends prove that they
 * hold the key their pairing shared (the peer's KSC, which pairing stores by device id and alias)
 * and take the link key from it. Its messages go as InsecureBtConnection's auth messages (a
 * two-byte length, the type, the payload). Made on a socket, it answers the request that comes in
 * on it; [start] makes the request.
 * - The request (10, composed by KscLoadCallback): the version, the client's nonce (8 bytes, the
 *   cipher body's prefix), its counter (8, the value) and its proof (8, [encryptAuthBody]).
 * - The answer (11): the accepting end's version, nonce, counter and proof in the same form.
 * The link key is the first 16 bytes of HMAC-SHA256 with the KSC over both nonces, the client's first.
 */
class AuthHandshake @Throws(IOException::class) constructor(
    private val accessory: AccessoryInfo,
    socket: BluetoothSocket,
    private val listener: AuthListener
) : InsecureBtConnection.InsecureConnectionListener {

    interface AuthListener {
        fun onAuthenticated(params: SecretKeyParams)

        fun onAuthFailed()
    }

    @JvmField
    val keyInfo = AuthKeyInfo()
    private val connection: InsecureBtConnection
    private var finished = false

    init {
        // Its reader may hear the request at once: onRead waits for the connection.
        synchronized(this) {
            connection = InsecureBtConnection(socket, this)
        }
    }

    /** Sends the request once the peer's KSC is loaded (KscLoadCallback composes it, or fails). */
    fun start() {
        newProof()
        val body = AuthPack.CipherBody().apply {
            prefix = keyInfo.nonce
            value = keyInfo.counter
        }
        CompletableFuture.supplyAsync { peerKsc() }.whenComplete(KscLoadCallback(this, body, AuthPack().apply { version = VERSION }))
    }

    /** One message is read: what follows on the socket is the link's. */
    @Synchronized
    override fun onRead(msgType: Int, payload: CardPayload) {
        connection.running = false
        try {
            val message = ByteBuffer.wrap(payload.array(), payload.offset(), payload.length())
            message.get()
            val nonce = ByteArray(NONCE).also { message.get(it) }
            val counter = message.getLong()
            val proof = ByteArray(NONCE).also { message.get(it) }
            val ksc = keyInfo.key ?: peerKsc() ?: throw AgentException("no KSC for the peer")
            if (msgType !in REQUEST..ANSWER || !proof.contentEquals(encryptAuthBody(ksc, nonce, counter))) {
                throw AgentException("the peer's proof does not hold, message $msgType")
            }
            if (msgType == REQUEST) {
                keyInfo.key = ksc
                newProof()
                val answer = ByteBuffer.allocate(1 + 3 * NONCE).put(VERSION).put(keyInfo.nonce).putLong(keyInfo.counter)
                    .put(encryptAuthBody(ksc, keyInfo.nonce, keyInfo.counter))
                sendFrame(ANSWER, CardPayload(answer.array(), answer.capacity()))
                finish(ksc, nonce + keyInfo.nonce)
            } else {
                finish(ksc, keyInfo.nonce + nonce)
            }
        } catch (e: Exception) {
            DatatransLog.warnWithTag(TAG, "auth failed, accessory: ${accessory.accessoryId}, e: $e")
            fail()
        }
    }

    override fun onError() = fail()

    @Synchronized
    fun fail() {
        if (finished) return
        finished = true
        connection.running = false
        listener.onAuthFailed()
    }

    @Synchronized
    fun sendFrame(type: Int, payload: CardPayload) = connection.write(type, payload)

    private fun newProof() {
        keyInfo.nonce = ByteArray(NONCE).also { SecureRandom().nextBytes(it) }
        keyInfo.counter = System.currentTimeMillis()
    }

    private fun finish(ksc: SecretKey, nonces: ByteArray) {
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(ksc.encoded, "HmacSHA256")) }
        finished = true
        listener.onAuthenticated(SecretKeyParams(SecretKeySpec(mac.doFinal(nonces), 0, 16, "AES"), nonces))
    }

    /**
     * The KSC the pairing with the peer stored: by the accessory's device id and alias, else by the
     * paired device it is (by its device id, or, for a link that came in, its Bluetooth address: the
     * accessory then carries that device's id, which the transport keys the link's accept under).
     */
    private fun peerKsc(): SecretKey? = runBlocking {
        val paired = ServiceContainer.context.registry.resolve(PairedDeviceRepository::class.java) as PairedDeviceRepository
        val deviceId = accessory.protocolDeviceId.bytesToHex()
        val device = if (deviceId.isNotEmpty()) paired.getPairedDevice(deviceId)
        else paired.getAllPairedDevices().firstOrNull { it.bluetoothMacAddress.equals(accessory.address, ignoreCase = true) }
            ?.also { accessory.protocolDeviceId = it.deviceId }
        val alias = accessory.kscAlias.ifEmpty { device?.kscAlias.orEmpty() }
        val store = ServiceContainer.context.registry.resolve(KscDataSource::class.java) as KscDataSource
        store.getKsc(deviceId.ifEmpty { device?.deviceId.bytesToHex() }, alias) as? SecretKey
    }

    companion object {
        private const val TAG = "InsecureRfcommAuth-insecuretrack"
        private const val VERSION: Byte = 1
        private const val NONCE = 8
        private const val REQUEST = 10
        private const val ANSWER = 11

        /** The proof of the KSC: the first 8 bytes of AES (the KSC as its key) over the nonce and counter. */
        @JvmStatic
        @Throws(AgentException::class, CryptoException2::class)
        fun encryptAuthBody(ksc: SecretKey, nonce: ByteArray, counter: Long): ByteArray = try {
            val cipher = Cipher.getInstance("AES/ECB/NoPadding").apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(ksc.encoded, "AES")) }
            cipher.doFinal(ByteBuffer.allocate(16).put(nonce).putLong(counter).array()).copyOf(NONCE)
        } catch (e: GeneralSecurityException) {
            throw CryptoException2("auth body", e)
        }
    }
}
