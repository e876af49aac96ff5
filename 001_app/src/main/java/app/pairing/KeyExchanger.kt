/*
 * Describes a pairing key exchange between a local key pair and a remote public key, using
 * certificates and device attestation info. Every step except agree reports failure through
 * Result.
 */
package app.pairing

import android.content.Context
import attestation.DeviceAttestationInfo
import sigma.SigmaHandshake
import java.security.cert.X509Certificate
import java.security.KeyPair
import java.security.PublicKey

interface KeyExchanger {
    fun createRequest(): Result<Boolean>
    fun decode(bytes: ByteArray): Result<X509Certificate>
    fun createSession(context: Context, info: DeviceAttestationInfo): Result<Boolean>
    fun agree(localPair: KeyPair, remotePub: PublicKey): SigmaHandshake
    fun wrapKey(publicKey: PublicKey, nonce: String): Result<DeviceAttestationInfo>
}
