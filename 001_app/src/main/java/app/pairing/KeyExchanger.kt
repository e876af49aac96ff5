package app.pairing

import android.content.Context
import attestation.DeviceAttestationInfo
import sigma.SigmaHandshake
import java.io.Serializable
import java.security.KeyPair
import java.security.PublicKey

interface KeyExchanger {
    fun createRequest(): Serializable
    fun decode(bytes: ByteArray): Serializable
    fun createSession(context: Context, info: DeviceAttestationInfo): Serializable
    fun agree(keyPair: KeyPair, peerKey: PublicKey): SigmaHandshake
    fun wrapKey(credentialProtectedKey: PublicKey, sessionKey: String): Any
}
