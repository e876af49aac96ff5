package attestation

import android.content.Context
import app.pairing.KeyExchanger
import account3.MissingCryptoDelegateException

/**
 * With a null backend, both calls return a failure holding MissingCryptoDelegateException instead
 * of throwing.
 */
class AttestationFacade(private val backend: KeyExchanger?) {
    fun readCertificate(certificate: ByteArray) = backend
        ?.decode(certificate) ?: Result.failure(MissingCryptoDelegateException())

    fun verifyAttestation(context: Context, info: DeviceAttestationInfo) = backend
        ?.createSession(context, info) ?: Result.failure(MissingCryptoDelegateException())
}
