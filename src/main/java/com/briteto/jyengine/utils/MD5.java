/*
 * Hashes a string with MD5 and returns it as hex text.
 */
package com.briteto.jyengine.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    /**
     * 32位小写十六进制的MD5，按UTF-8取字节
     */
    public static String getMD5Str(String str) {
        try {
            // UTF-8 bytes are hashed, so the result does not depend on the platform charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps a leading zero, so byte 0x0a becomes "0a" and the result is always 32
                // characters.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this exception is wrapped instead of
            // declared.
            throw new IllegalStateException(e);
        }
    }
}
