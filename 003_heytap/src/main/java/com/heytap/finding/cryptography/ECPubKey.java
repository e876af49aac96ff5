package com.heytap.finding.cryptography;

import java.security.interfaces.ECPublicKey;

/**
 * A device's public key (secp160r1 or P-256), with the key meta bytes it was recovered from.
 */
public class ECPubKey {

    private final ECPublicKey publicKey;
    private final byte[] keyMeta;

    ECPubKey(ECPublicKey publicKey, byte[] keyMeta) {
        this.publicKey = publicKey;
        this.keyMeta = keyMeta.clone();
    }

    public ECPublicKey getPublicKey() {
        return publicKey;
    }

    /** The length in bytes of the key meta the key was recovered from. */
    public int lengthOfKey() {
        return keyMeta.length;
    }
}
