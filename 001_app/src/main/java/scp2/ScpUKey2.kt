package scp2

import connection.scp.MsgType
import connection.scp.RemoteCancelException
import connection.scp.ScpChannel
import crypto.Hkdf
import pair2.SharedBytes
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.spec.ECGenParameterSpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.KeyAgreement

/**
 * The UKEY2 key exchange of an SCP channel: each side makes an EC P-256 key pair, the client (the
 * side that is not the host) sends its public key first, the host answers with its own, and both
 * derive the same 32-byte AES key and 12 extra bytes from the ECDH secret with HKDF-SHA256 over
 * the two public keys.
 */
internal class ScpUKey2(private val transport: ScpChannel) {

    suspend fun waitForShareSecret(): SharedBytes {
        val keyPair = KeyPairGenerator.getInstance("EC").apply {
            initialize(ECGenParameterSpec("secp256r1"))
        }.generateKeyPair()
        val localKey = keyPair.public.encoded
        val isServer = transport.isConnected()
        val peerKey: ByteArray
        if (isServer) {
            peerKey = transport.request(MsgType.UKEY2_CLIENT_INIT) as? ByteArray
                ?: throw RemoteCancelException(2508, "ukey2 client init is null")
            transport.send(MsgType.UKEY2_SERVER_INIT, localKey)
        } else {
            transport.send(MsgType.UKEY2_CLIENT_INIT, localKey)
            peerKey = transport.request(MsgType.UKEY2_SERVER_INIT) as? ByteArray
                ?: throw RemoteCancelException(2508, "ukey2 server init is null")
        }
        val secret = try {
            val peerPublic = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(peerKey))
            KeyAgreement.getInstance("ECDH").run {
                init(keyPair.private)
                doPhase(peerPublic, true)
                generateSecret()
            }
        } catch (e: Exception) {
            throw RemoteCancelException(2508, "ukey2 key agreement failed: ${e.message}")
        }
        val clientKey = if (isServer) peerKey else localKey
        val serverKey = if (isServer) localKey else peerKey
        val material = Hkdf.derive(KEY_SIZE + EXTRA_SIZE, secret, clientKey + serverKey, "UKEY2 SCP".toByteArray())
        return SharedBytes(material.copyOfRange(0, KEY_SIZE), material.copyOfRange(KEY_SIZE, KEY_SIZE + EXTRA_SIZE))
    }

    companion object {
        private const val KEY_SIZE = 32
        private const val EXTRA_SIZE = 12
    }
}
