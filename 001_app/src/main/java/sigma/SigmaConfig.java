package sigma;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Configuration class for SIGMA protocol
 * Contains the local static keys and the settings required for the protocol
 */
public final class SigmaConfig {

    public final PublicKey publicKey;           // Local public key
    public final PrivateKey privateKey;         // Local private key
    public final PublicKeyFormat publicKeyFormat;       // Format of the public key

    public final String curveName;                 // Elliptic curve name
    public final SigmaHandshake.PeerKeyStore peerKeyStore;  // Peer's public key storage

    /**
     * Constructs a new SigmaConfig instance from a builder
     * @param builder The builder containing the configuration parameters
     */
    public SigmaConfig(Builder builder) {
        // Initialize key-related fields
        this.publicKey = builder.publicKey;
        this.privateKey = builder.privateKey;
        this.publicKeyFormat = builder.publicKeyFormat;

        // Initialize curve settings
        this.curveName = builder.curveName;
        this.peerKeyStore = builder.peerKeyStore;
    }

    /**
     * Builder class for SigmaConfig
     * Holds the configuration parameters for the SIGMA protocol
     */
    public static final class Builder {

        // Local key settings
        public PublicKey publicKey;
        public PrivateKey privateKey;
        public PublicKeyFormat publicKeyFormat;

        // Cryptographic algorithm settings
        public String curveName;
        public SigmaHandshake.PeerKeyStore peerKeyStore;

        /**
         * Default constructor for Builder
         */
        public Builder() {
        }
    }
}
