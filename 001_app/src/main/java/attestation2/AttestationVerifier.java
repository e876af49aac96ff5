/*
 * Checks a signed attestation against certificateChain, which the caller must set first with the
 * leaf at index 0. The steps run in this order. First, timestamp and expireDays are read from the
 * basicAttestation object and the current time must fall in that window. Second, the leaf's public
 * key must verify a SHA256withECDSA signature over the exact raw text. Third, the chain must be
 * trusted. A lone certificate with no trust manager yet is first sent to CertVerifyTask on a
 * shared pool; on a timeout or error the check falls back to the local CA check through
 * CertChainLoader. Every rejection surfaces as a CertificateException or one of its subclasses.
 */
package attestation2;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import cert.CertChainLoader;
import cert.CertVerifyTask;
import error.AttestationWrapException;
import app.proto.AttestationLogger;
import proto.ThreadPoolHolder;
import crypto.SignatureVerifier;

public final class AttestationVerifier {

    /**
     * Holds the context and the lazily built trust manager. initTrustManager must run before its
     * trustManager field is used.
     */
    public final CertChainLoader trustManager = new CertChainLoader();

    public X509Certificate[] certificateChain;

    public AttestationVerifier(Context context) {
        trustManager.context = context;
    }

    public final void verifySignedAttestation(String rawAttestationData, byte[] signature)
            throws CertificateException {
        // A null or empty chain goes straight to the "Missing signing certificate" error at the
        // end.
        if (certificateChain != null && certificateChain.length != 0) {
            JSONObject basicAttestation;
            String notBeforeStr;
            long notBefore;
            long notAfter;
            int validityPeriodDays;
            try {
                JSONObject attestationJson = new JSONObject(rawAttestationData);
                basicAttestation = attestationJson.getJSONObject("basicAttestation");

                // The timestamp is stored as a string, as AttestationManager writes it; a missing
                // or empty value is rejected before parsing.
                notBeforeStr = basicAttestation.optString("timestamp");
                if (notBeforeStr.isEmpty()) {
                    throw new CertificateException("Missing timestamp");
                }
                try {
                    notBefore = Long.parseLong(notBeforeStr);
                } catch (NumberFormatException e) {
                    throw new CertificateException("Parse notBefore error. " + e);
                }

                // -1 is the only "missing" marker, so a stored 0 is accepted and gives a
                // zero-length window. For example, timestamp 1000 with 30 days gives notAfter 1000
                // + 2592000000 = 2592001000.
                validityPeriodDays = basicAttestation.optInt("expireDays", -1);
                if (validityPeriodDays == -1) {
                    throw new CertificateException("Missing expireDays");
                }
                notAfter = notBefore + TimeUnit.DAYS.toMillis(validityPeriodDays);
            } catch (JSONException e) {
                throw new CertificateException("Parse rawAttestationData error. " + e);
            }

            long compareTimeMs = System.currentTimeMillis();
            // Both ends of the window are inclusive: a current time equal to notBefore or notAfter
            // passes.
            if (compareTimeMs < notBefore) {
                String description = "Certificate not valid until " + notBefore + " (compared to " + compareTimeMs + ")";
                throw new CertificateNotYetValidException(description);
            }
            if (compareTimeMs > notAfter) {
                String description = "Certificate expired at " + notAfter + " (compared to " + compareTimeMs + ")";
                throw new CertificateExpiredException(description);
            }

            PublicKey publicKey = certificateChain[0].getPublicKey();
            try {
                // The signature covers the exact UTF-8 bytes of rawAttestationData, so
                // reformatting the JSON, even whitespace, makes the check fail.
                if (!SignatureVerifier.verify(rawAttestationData.getBytes(StandardCharsets.UTF_8), signature, publicKey, "SHA256withECDSA")) {
                    throw new CertificateException("signature check failed");
                }
            } catch (AttestationWrapException e) {
                throw new CertificateException(e);
            }
            X509Certificate[] chain = certificateChain;
            if (chain.length == 1) {
                X509Certificate certificate = chain[0];
                if (certificate == null) {
                    throw new NullPointerException("the unTrustCertificate parameter must be non-null");
                }
                // The task path runs only while no trust manager exists. Once initTrustManager has
                // set one, later calls on this verifier go straight to the local check.
                if (trustManager.trustManager == null) {
                    // Rejects a leaf outside its own validity dates before any work is submitted.
                    certificate.checkValidity();
                    CertVerifyTask verifyTask = new CertVerifyTask(certificate);
                    ExecutorService executor;
                    // Creating the pool under the class lock lets concurrent callers share a
                    // single cached pool.
                    synchronized (ThreadPoolHolder.class) {
                        if (ThreadPoolHolder.executor == null) {
                            ThreadPoolHolder.executor = Executors.newCachedThreadPool();
                        }
                        executor = ThreadPoolHolder.executor;
                    }
                    // Ask the TA to verify the certificate; fall back to the local chain check if it cannot answer
                    Future<?> future = executor.submit(verifyTask);
                    try {
                        // Waits at most one second; true accepts the chain without the local
                        // check, and false rejects it.
                        if (!(Boolean) future.get(1L, TimeUnit.SECONDS)) {
                            throw new CertificateException("signature check failed");
                        }
                        return;
                    } catch (InterruptedException | ExecutionException | TimeoutException e) {
                        AttestationLogger.log("CertificateTrustManager",
                                "check unable to request ta to verify the certificate chain. " + e);
                    }
                }
                // Two slots after the leaf are left for loadCaCertificates to fill.
                X509Certificate[] certificates = new X509Certificate[3];
                certificates[0] = certificate;
                trustManager.loadCaCertificates(certificates);
                trustManager.initTrustManager();
                trustManager.trustManager.checkServerTrusted(certificates, "EC");
            } else {
                // Copies the chain in its original order and appends two null slots for
                // loadCaCertificates to fill with CA certificates.
                X509Certificate[] certificates = Arrays.copyOf(chain, chain.length + 2);
                trustManager.loadCaCertificates(certificates);
                trustManager.initTrustManager();
                trustManager.trustManager.checkServerTrusted(certificates, "EC");
            }
        } else {
            throw new CertificateException("Missing signing certificate");
        }
    }
}
