package com.beldevo.sdk.network;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Byte helpers for the platform's messages, which carry little-endian values (the byte order of
 * the native structs), and the MD5 text used by the package check.
 */
class MyUtil {

	public MyUtil() {
	}

	/**
	 * First 4 bytes, little-endian.
	 */
	public int bytes2int(byte[] b) {
		// Masking with 0xFF stops sign extension. For example, {0x01,0x02,0,0} gives 0x0201 = 513.
		// Arrays shorter than 4 bytes throw.
		return (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
	}

	/**
	 * First 2 bytes, little-endian.
	 */
	public short bytes2short(byte[] b) {
		return (short) ((b[0] & 0xFF) | (b[1] & 0xFF) << 8);
	}

	/**
	 * First 8 bytes, little-endian.
	 */
	public long byte2long(byte[] b) {
		long value = 0;
		// The loop walks from b[7] down, so b[0] ends up lowest. The array needs at least 8 bytes.
		for (int i = 7; i >= 0; i--) {
			value = (value << 8) | (b[i] & 0xFF);
		}
		return value;
	}

	/**
	 * Swaps the byte order, so a value written with DataOutputStream.writeInt comes out
	 * little-endian.
	 */
	public int ntohl(int x) {
		// For example, 0x01020304 becomes 0x04030201.
		return Integer.reverseBytes(x);
	}

	/**
	 * 2 bytes, little-endian.
	 */
	public byte[] short2bytes(short s) {
		return new byte[] { (byte) s, (byte) (s >> 8) };
	}

	/**
	 * Lowercase hex MD5 of the string's bytes, with separator after every byte (as
	 * com.beldevo.network.Md5Utils.digestHex).
	 */
	public String toMd5(String s, String separator) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			StringBuilder builder = new StringBuilder();
			// getBytes() uses the platform default charset, while FEString.stringMD5 passes
			// FEConf.Encoding.
			for (byte b : digest.digest(s.getBytes())) {
				// The separator also follows the last byte. With "" the result is plain 32-digit
				// hex.
				builder.append(String.format("%02x", b & 0xFF)).append(separator);
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
