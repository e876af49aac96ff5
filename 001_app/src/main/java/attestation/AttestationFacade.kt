package attestation

import android.content.Context
import app.pairing.KeyExchanger
import account3.MissingCryptoDelegateException
import java.security.cert.X509Certificate

/**
 * With a null backend, both calls return a failure holding MissingCryptoDelegateException instead
 * of throwing. The backend hands its Result back as a Serializable.
 */
@Suppress("UNCHECKED_CAST")
class AttestationFacade(private val backend: KeyExchanger?) {
    val delegate: KeyExchanger? get() = backend
    fun readCertificate(certificate: ByteArray) = (backend
        ?.decode(certificate) as Result<X509Certificate>?) ?: Result.failure(MissingCryptoDelegateException())

    fun verifyAttestation(context: Context, info: DeviceAttestationInfo) = (backend
        ?.createSession(context, info) as Result<Boolean>?) ?: Result.failure(MissingCryptoDelegateException())
}
