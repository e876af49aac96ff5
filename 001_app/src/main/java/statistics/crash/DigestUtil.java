package statistics.crash;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The MD5 digest and hex digits with which the crash handler names a stack trace.
 */
final class DigestUtil {
	static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

	static final MessageDigest DIGEST;

	static {
		try {
			DIGEST = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private DigestUtil() {
	}
}
