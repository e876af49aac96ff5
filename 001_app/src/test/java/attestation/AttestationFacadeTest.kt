package attestation

import app.di2.ModuleRegistry
import app.di3.ServiceContainer
import app.falsecount.CertificateProcessorResolver
import java.io.ByteArrayInputStream
import java.security.KeyFactory
import java.security.Signature
import java.security.cert.CertificateExpiredException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A peer's device attestation, checked through the facade the program's registry builds (the attestation
 * backend): the attestation JSON's validity window, its ECDSA signature by the certificate's key and the
 * certificate's trust must all hold, else the check fails (and the stored record is dropped by its caller).
 */
@RunWith(RobolectricTestRunner::class)
class AttestationFacadeTest {

    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)

    @Before
    fun loadModule() = ServiceContainer.registry.loadComponents(listOf(ModuleRegistry.MESSAGING_MODULE))

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    private val key = KeyFactory.getInstance("EC").generatePrivate(PKCS8EncodedKeySpec(Base64.getDecoder().decode(
        "MIGHAgEAMBMGByqGSM49AgEGCCqGSM49AwEHBG0wawIBAQQgTF5QdaZM/H5lPQd6hTPBnot5933+AqAqVoWU9sHIef2hRANCAATNLej5fIUqwshF3g++MGcKtAaE9/nyY6+ljZyOZuEgf+RV8uJl7bWG2gOHh8D4qgfgW4FCgmqSAykGL9CHafU0")))

    /** A self-signed certificate of that key: no CA of the program's trusts it. */
    private val selfSigned = CertificateFactory.getInstance("X.509").generateCertificate(ByteArrayInputStream(Base64.getDecoder().decode(
        "MIIBgDCCASWgAwIBAgIUXVNPcf6TlZnf0dMyQJoaOmQz1IMwCgYIKoZIzj0EAwIwFDESMBAGA1UEAwwJcGVlci10ZXN0MCAXDTI2MTIxODEwMjUwN1oYDzIxMjYxMTI0MTAyNTA3WjAUMRIwEAYDVQQDDAlwZWVyLXRlc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAATNLej5fIUqwshF3g++MGcKtAaE9/nyY6+ljZyOZuEgf+RV8uJl7bWG2gOHh8D4qgfgW4FCgmqSAykGL9CHafU0o1MwUTAdBgNVHQ4EFgQU2SgEaiqFsRn9cYGHCUxvwf79iDQwHwYDVR0jBBgwFoAU2SgEaiqFsRn9cYGHCUxvwf79iDQwDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNJADBGAiEAoEEd9T0Xhk9Ocam4yHw8nSvopatqeffnJR2OcQputlACIQD6WQ9U4/F7Hhc5eoW4mUzSsfDB3DOQre59HT1tFPZ8SA=="))) as X509Certificate

    private fun json(timestamp: Long, expireDays: Int?) =
        """{"basicAttestation":{"timestamp":"$timestamp"${if (expireDays != null) ",\"expireDays\":$expireDays" else ""}}}"""

    private fun sign(text: String) = Signature.getInstance("SHA256withECDSA").run {
        initSign(key); update(text.toByteArray()); sign()
    }

    private fun verify(challenge: String, cert: X509Certificate?, signature: ByteArray) =
        CertificateProcessorResolver().verifyAttestation(RuntimeEnvironment.getApplication(), DeviceAttestationInfo("peer", "", challenge, cert, signature))

    private fun Result<Boolean>.reason() = exceptionOrNull()!!.message!!

    @Test
    fun forgedExpiredIncompleteOrUntrustedAttestationsAreRefused() {
        val now = System.currentTimeMillis()
        val fresh = json(now - 1000, 30)

        assertEquals("Missing signing certificate", verify(fresh, null, sign(fresh)).reason())
        assertTrue(verify(json(now - 1000, null), selfSigned, ByteArray(0)).reason().contains("Missing expireDays"))
        val old = json(now - TimeUnit.DAYS.toMillis(10), 1)
        assertTrue(verify(old, selfSigned, sign(old)).exceptionOrNull() is CertificateExpiredException)
        // Signed over other bytes than the ones handed in.
        assertEquals("signature check failed", verify(fresh, selfSigned, sign(json(now - 2000, 30))).reason())
        // Well signed and in its window, but by a certificate that no trusted CA issued.
        assertTrue(verify(fresh, selfSigned, sign(fresh)).isFailure)
    }
}
