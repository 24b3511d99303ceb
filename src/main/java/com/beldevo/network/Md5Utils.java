/*
 * Hashes a string with MD5 and returns the digest as lowercase hex, with newLine appended after
 * every byte.
 */
package com.beldevo.network;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils
{
    public static String digestHex(String param, String newLine) {
        try {
            // getBytes() uses the platform default charset, so non-ASCII input can hash
            // differently between charsets.
            byte[] input = param.getBytes();
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(input);
            byte[] pass = digest.digest();

            StringBuilder builder = new StringBuilder();
            for (byte aPass : pass) {
                // Masking with 0xFF keeps negative bytes to two digits, e.g. -1 gives "ff".
                builder.append(String.format("%02x", new Object[]{
                        Integer.valueOf(aPass & 0xFF)
                })).append(newLine);
            }

            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
