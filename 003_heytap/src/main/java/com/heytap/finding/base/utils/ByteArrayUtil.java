/*
 * Converts between byte arrays and uppercase hex strings or big-endian 4- and 8-byte integers, and
 * concatenates arrays. Invalid input (null, empty, wrong length or bad hex) never throws from
 * these helpers, except compose: they return an empty array, zero, or leave the buffer untouched,
 * so callers cannot tell a zero value from rejected input.
 */
package com.heytap.finding.base.utils;

public class ByteArrayUtil {

	private static final String TAG = "ByteArrayUtil";
	
	public static String toHexStr(byte[] byteArray) {
		  if (isEmpty(byteArray)) {
		    return "";
		  }
		  final char[] hexArray = "0123456789ABCDEF".toCharArray();
		  char[] hexChars = new char[byteArray.length * 2];
		  for (int j = 0; j < byteArray.length; j++) {
		    // Masking with 0xFF turns a signed byte such as -1 into 255, so the high nibble index
		    // stays within 0..15; 255 yields "FF".
		    int v = byteArray[j] & 0xFF;
		    hexChars[j * 2] = hexArray[v >>> 4];
		    hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		  }
		  return new String(hexChars);
	}
	
	public static byte[] fromHexStr(String str) {
		// Odd-length strings are rejected whole rather than padded, since each byte needs exactly
		// two hex digits.
		if (str == null || str.length() == 0 || str.length() % 2 == 1) {
			return new byte[0];
		}
		try {
			byte[] ans = new byte[str.length() / 2];
			for (int i = 0; i < ans.length; i++) {
				// Each pair of characters becomes one byte, so "0A1F" gives {10, 31}; a non-hex
				// pair throws, which is logged and turned into an empty array.
				ans[i] = (byte) (Integer.parseInt(str.substring(2 * i, 2 * i + 2), 16));
			}
			return ans;
		} catch (NumberFormatException exception) {
			Fog.printException(TAG, exception);
			return new byte[0];
		}
	}
	
	public static boolean isEmpty(byte[] byteArray) {
		return byteArray == null || byteArray.length == 0;
	}
	
	public static int len(byte[] byteArray) {
		return byteArray == null ? 0 : byteArray.length;
	}
	
	public static byte[] fromLong(long number) {
		byte[] buf = new byte[8];
		longToByteArray(number, buf, 0);
		return buf;
	}
	
	public static void longToByteArray(long number, byte[] buf, int start) {
		// A buffer too short for eight bytes from start is left unchanged with no signal to the
		// caller.
		if (buf == null || buf.length < start + 8) {
			return;
		}
		for (int i = 0; i < 8; i++) {
			// The shift runs from 56 down to 0, so the most significant byte is written first
			// (big-endian).
			int offset = (8 * 8) - (i + 1) * 8;
			buf[start + i] = (byte) ((number >> offset) & 0xff);
		}
	}
	
	public static long toLong(byte[] byteArray) {
		if (byteArray == null || byteArray.length != 8) {
			return 0L;
		}
		long value = 0;
		for (int i = 0; i < 8; i++) {
			value <<= 8;
			// The 0xff mask stops negative bytes from sign-extending over bits already shifted in.
			value |= byteArray[i] & 0xff;
		}
		return value;
	}
	
	public static void intToByteArray(int number, byte[] buf, int start) {
		if (buf == null || buf.length < start + 4) {
			return;
		}
		for (int i = 0; i < 4; i++) {
			int offset = (4 * 8) - (i + 1) * 8;
			buf[start + i] = (byte) ((number >> offset) & 0xff);
		}
	}
	
	/**
	 * For example 258 becomes {0, 0, 1, 2}, and toInt turns that array back into 258.
	 */
	public static byte[] fromInt(int number) {
		byte[] buf = new byte[4];
		intToByteArray(number, buf, 0);
		return buf;
	}

	public static int toInt(byte[] byteArray) {
		if (byteArray == null || byteArray.length != 4) {
			return 0;
		}
		int value = 0;
		for (int i = 0; i < 4; i++) {
			value <<= 8;
			value |= byteArray[i] & 0xff;
		}
		return value;
	}
	
	/**
	 * Every argument must be non-null because its length is read directly; arrays are copied in
	 * argument order.
	 */
	public static byte[] compose(byte[] ...params) {
		int ansLength = 0;
		for (int i = 0; i < params.length; i++) {
			ansLength += params[i].length;
		}
		byte[] ans = new byte[ansLength];
		int index = 0;
		for (int i = 0; i < params.length; i++) {
			System.arraycopy(params[i], 0, ans, index, params[i].length);
			index += params[i].length;
		}
		return ans;
	}
	
}
