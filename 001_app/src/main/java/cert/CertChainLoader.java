/*
 * Loads certificates bundled as app assets to complete and check a certificate chain.
 * loadCaCertificates reads the device and service CA files once, caches them in fields and writes
 * them into the last two slots of a caller-supplied chain array. initTrustManager builds, once, an
 * X509TrustManager whose only anchor is the bundled root certificate, held in an empty in-memory
 * KeyStore. Both need context set first and report read or setup failures as CertificateException.
 */
package cert;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class CertChainLoader {
    /**
     * Null until initTrustManager succeeds; a non-null value also serves as the
     * already-initialised flag.
     */
    public X509TrustManager trustManager;
    public Context context;
    /**
     * Cached after the first successful load, so later calls skip the asset read.
     */
    public X509Certificate deviceCa;
    public X509Certificate serviceCa;

    /**
     * chain needs at least two elements, otherwise chain.length - 2 is out of range; for a
     * three-element chain, slots 1 and 2 are overwritten and slot 0 is left as given.
     */
    public final void loadCaCertificates(X509Certificate[] chain) throws CertificateException {
        // context is checked only when a load is needed, so once both CAs are cached a null
        // context no longer matters.
        if (deviceCa == null) {
            if (context == null) {
                throw new NullPointerException("the context parameter must be non-null");
            }
            InputStream bais = null;
            try {
                bais = context.getAssets().open("crypto_android_sdk/oplus_prod_cert_chain/OPlus_Device_CA_E1.pem");
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                deviceCa = (X509Certificate) factory.generateCertificate(bais);
            } catch (IOException e) {
                // I/O failures are rewrapped so callers handle only CertificateException; parse
                // failures from generateCertificate are already that type.
                throw new CertificateException("Read Device CA error. " + e);
            } finally {
                if (bais != null) {
                    try {
                        // A failed close is ignored because the certificate, if any, has already
                        // been parsed.
                        bais.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        if (serviceCa == null) {
            if (context == null) {
                throw new NullPointerException("the context parameter must be non-null");
            }
            InputStream bais = null;
            try {
                bais = context.getAssets().open("crypto_android_sdk/oplus_prod_cert_chain/OPlus_Service_CA_E1.pem");
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                serviceCa = (X509Certificate) factory.generateCertificate(bais);
            } catch (IOException e) {
                throw new CertificateException("Read Service CA error. " + e);
            } finally {
                if (bais != null) {
                    try {
                        bais.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        // Written every time, replacing whatever the caller placed in these two positions.
        chain[chain.length - 2] = deviceCa;
        chain[chain.length - 1] = serviceCa;

    }

    public final void initTrustManager() throws CertificateException {
        if (trustManager != null) {
            return;
        }
        if (context == null) {
            throw new NullPointerException("the context parameter must be non-null");
        }

        InputStream bais = null;
        X509Certificate[] decodeRootCaCertChain;
        try {
            bais = context.getAssets().open("crypto_android_sdk/oplus_prod_cert_chain/OPlus_Global_Root_CA_E1.pem");
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            decodeRootCaCertChain = new X509Certificate[]{(X509Certificate) factory.generateCertificate(bais)};
        } catch (IOException e) {
            throw new CertificateException("Read Global Root CA error. " + e);
        } finally {
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e) {
                }
            }
        }

        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty keystore rather than reading one, so the root
            // certificate becomes its only entry.
            keyStore.load(null);
            keyStore.setCertificateEntry("rootCA1", decodeRootCaCertChain[0]);
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException e) {
            throw new CertificateException("Init root ca error,", e);
        }

        try {
            TrustManagerFactory instance = TrustManagerFactory.getInstance("X509");
            instance.init(keyStore);
            // Takes the first manager the factory returns and casts it to X509TrustManager.
            trustManager = (X509TrustManager) instance.getTrustManagers()[0];
        } catch (NoSuchAlgorithmException | KeyStoreException e2) {
            throw new CertificateException("Init X509TrustManager error,", e2);
        }

    }

}
