package app.crypto;

import codec.Base64Codec;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a header value for sending: its UTF-8 bytes in Base64 without wrapping, so any value
 * stays within the characters a header may carry.
 */
public final class HeaderCrypto {
    private HeaderCrypto() {
    }

    public static String encrypt(String value) {
        return Base64Codec.encode(value.getBytes(StandardCharsets.UTF_8));
    }
}
