package attestation2

import android.util.Base64
import com.oplus.epona.Response
import com.oplus.epona.c_2
import com.oplus.os.OplusBuild
import cert.CertVerifyTask
import crypto.ByteUtil
import java.security.KeyFactory
import java.security.Signature
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.spec.PKCS8EncodedKeySpec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * A single signed certificate goes to the device's crypto engine (CertVerifyTask), and the engine's
 * "trusted" verdict ends the check without the CA chain. The engine is shadowed: an OS version that
 * has it, and the engine's answer to the verify command (code 10009, verdict byte 1).
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [AttestationVerifierTest.EngineOs::class, AttestationVerifierTest.EngineCall::class],
    instrumentedPackages = ["com.oplus.os", "com.oplus.epona"]
)
class AttestationVerifierTest {
    @Implements(OplusBuild::class)
    class EngineOs {
        companion object {
            @JvmStatic
            @Implementation
            fun getOplusOSVERSION(): Int = 22
        }
    }

    @Implements(c_2.PendingCall::class)
    class EngineCall {
        @Implementation
        fun a(): Response = Response("handled").apply {
            b = 1
            d.putByteArray("result", ByteUtil.toBytes(10009) + byteArrayOf(1))
        }
    }

    @Test
    fun aCertificateTheEngineTrustsPassesWithoutTheChainCheck() {
        val certificate = CertificateFactory.getInstance("X.509")
            .generateCertificate(Base64.decode(CERT, Base64.NO_WRAP).inputStream()) as X509Certificate
        val key = KeyFactory.getInstance("EC").generatePrivate(PKCS8EncodedKeySpec(Base64.decode(KEY, Base64.NO_WRAP)))
        val data = "{\"basicAttestation\":{\"timestamp\":\"${System.currentTimeMillis() - 1000}\",\"expireDays\":8}}"
        val signature = Signature.getInstance("SHA256withECDSA").run {
            initSign(key)
            update(data.toByteArray())
            sign()
        }
        // The engine's own answer first: it loads the engine path, so the verifier's one-second wait meets no class loading.
        assertEquals(true, CertVerifyTask(certificate).call())
        AttestationVerifier(RuntimeEnvironment.getApplication()).apply {
            certificateChain = arrayOf(certificate)
        }.verifySignedAttestation(data, signature)
    }

    private companion object {
        // A self-signed P-256 test certificate (valid 2000-2100) and its PKCS#8 private key.
        const val CERT = "MIIBBjCBrgIBATAKBggqhkjOPQQDAjAPMQ0wCwYDVQQDDAR0ZXN0MCAXDTAwMDEwMTAwMDAwMFoYDzIxMDAwMTAxMDAwMDAwWjAPMQ0wCwYDVQQDDAR0ZXN0MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEmSwGPMGWFaonBC+d0q9C1aPqN9spzcIWIxUAQAaczdITsWn2H+GAKPv+VRdQERxDZiKkCtUGnkUXJElAFK/TFTAKBggqhkjOPQQDAgNHADBEAiAUH9t2UULnKs7u6SyZ2rZEbwnDUPQD3rA5Cdvq53g+bAIgO0veMJCBEtPLwkGJdkdTLDJi6emGgEPdkWfkK4+YiUc="
        const val KEY = "MIGHAgEAMBMGByqGSM49AgEGCCqGSM49AwEHBG0wawIBAQQg7UE70toOhzM4y0vBWkSIQW3gixU35oLr+PO3lOQwneOhRANCAASZLAY8wZYVqicEL53Sr0LVo+o32ynNwhYjFQBABpzN0hOxafYf4YAo+/5VF1ARHENmIqQK1QaeRRckSUAUr9MV"
    }
}
