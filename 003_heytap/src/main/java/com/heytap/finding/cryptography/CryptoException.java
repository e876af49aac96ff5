package com.heytap.finding.cryptography;

/**
 * Thrown when a key cannot be recovered or built from the bytes a device advertises.
 */
public class CryptoException extends Exception {

    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
