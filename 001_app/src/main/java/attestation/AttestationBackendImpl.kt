/*
 * Implements KeyExchanger with the attestation and sigma libraries. It creates an attestation for
 * a local public key, verifies a peer's attestation, parses X.509 certificate bytes, and builds a
 * SIGMA handshake pinned to one peer key. Every method except agree catches any Exception, logs it
 * with TAG through ServiceContainer.logger, and returns Result.failure instead of throwing. The
 * challenge, certificate and attestation fields that wrapKey fills are the same ones createSession
 * reads back. agree only builds the handshake and does not run it.
 */
package attestation

import android.content.Context
import crypto.CommandCipher
import app.di3.ServiceContainer
import app.pairing.KeyExchanger
import java.io.ByteArrayInputStream
import java.security.KeyPair
import java.security.PublicKey
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import attestation2.AttestationManager
import attestation2.AttestationRequest
import attestation2.AttestationVerifier
import logging.LogLevel
import sigma.PublicKeyFormat
import sigma.SigmaConfig
import sigma.SigmaHandshake

internal class AttestationBackendImpl :
    KeyExchanger {

    /**
     * Verification failure shows up only as an exception, so a successful call always yields
     * Result.success(true), never false. A non-null certificate becomes a one-element chain; with
     * null, the verifier keeps its own chain.
     */
    override fun createSession(context: Context, info: DeviceAttestationInfo): Result<Boolean> {
        return try {
            AttestationVerifier(context).apply {
                if (info.certificate != null) {
                    this.certificateChain = arrayOf(info.certificate)
                }
            }.verifySignedAttestation(info.challenge, info.attestation)
            Result.success(true)
        } catch (e: Exception) {
            val message = "verifyAttestationInfo error, e: ${e.message}"
            ServiceContainer.logger.log(LogLevel.ERROR, TAG, message)
            Result.failure(e)
        }
    }

    /**
     * Success means only that CommandCipher.check() returned without throwing.
     */
    override fun createRequest() : Result<Boolean> {
        return try {
            CommandCipher.check()
            Result.success(true)
        } catch (e: Exception) {
            val message = "isSupportDeviceAttestation error, e: ${e.message}"
            ServiceContainer.logger.log(LogLevel.ERROR, TAG, message)
            Result.failure(e)
        }
    }

    override fun wrapKey(publicKey: PublicKey, deviceId: String): Result<DeviceAttestationInfo> {
        val request = AttestationRequest.Builder().run {
            // 添加公钥属性
            initialTime = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)
            serialId = deviceId
            validDay = 8
            alias = "ptc_crypto"
            alg = 3
            pubKey = publicKey
            AttestationRequest(this)
        }
        val manager = AttestationManager()
        return try {
            // parseAttestation must run before attestationData, certificate and signature are read
            // from the manager, because those values are taken only after it returns.
            manager.parseAttestation(request)
            // alias stays "" and extraData stays empty, from the data class defaults.
            Result.success(DeviceAttestationInfo(deviceId = deviceId,
                challenge = manager.attestationData,
                certificate = manager.certificate,
                attestation = manager.signature))
        } catch (e: Exception) {
            val message = "getAttestationInfo error, e: ${e.message}"
            ServiceContainer.logger.log(LogLevel.ERROR, TAG, message)
            Result.failure(e)
        }
    }

    override fun decode(input: ByteArray): Result<X509Certificate> {
        return try {
            val inputStream = ByteArrayInputStream(input)
            // Input that parses as a certificate of another type fails the cast with
            // ClassCastException, which the catch also turns into a failure.
            val certificate = CertificateFactory.getInstance("X.509")
                .generateCertificate(inputStream) as X509Certificate
            inputStream.close()
            Result.success(certificate)
        } catch (e: Exception) {
            val message = "readCertificate error, e: ${e.message}"
            ServiceContainer.logger.log(LogLevel.ERROR, TAG, message)
            Result.failure(e)
        }
    }

    @Suppress("SpellCheckingInspection")
    override fun agree(localKeyPair: KeyPair, remotePublicKey: PublicKey): SigmaHandshake {
        // The checker holds remotePublicKey, so the handshake accepts no other peer key.
        val checker = PublicKeyChecker(remotePublicKey)
        val config = SigmaConfig.Builder().run {
            privateKey = localKeyPair.private
            // The local side is identified by its raw public key in format PUB_FORMAT_KEY rather
            // than by a certificate, matching a checker that rejects certificate checks.
            publicKeyFormat = PublicKeyFormat.PUB_FORMAT_KEY
            publicKey = localKeyPair.public
            curveName = "secp256r1"
            // 通过publickey实现
            peerKeyStore = checker
            SigmaConfig(this)
        }
        return SigmaHandshake(config)
    }

    companion object {
        private const val TAG = "CryptographyManagerImpl-PkiCertTrack"
    }
}
