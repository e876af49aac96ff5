package sigma;

/**
 * How a SIGMA party presents its static public key: as the raw key, as a key id, or as a
 * certificate.
 */
public enum PublicKeyFormat {
    PUB_FORMAT_KEY,
    PUB_FORMAT_ID,
    PUB_FORMAT_CERT
}
