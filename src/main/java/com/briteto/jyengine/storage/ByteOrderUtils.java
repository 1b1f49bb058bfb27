/*
 * Converts ints and longs to and from byte arrays in big- or little-endian order, and formats
 * bytes as upper-case hex. The read methods use only the first 2, 4 or 8 bytes and throw
 * ArrayIndexOutOfBoundsException on shorter arrays.
 */
package com.briteto.jyengine.storage;

/**
 * 字节序转换：_big 为大端（剪切板消息），_little 为小端（远程磁盘消息）。
 */
public class ByteOrderUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static byte[] int2byte_big(int value) {
        // For example, 0x01020304 becomes {01, 02, 03, 04}; each cast keeps the low 8 bits of the
        // shifted value.
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static byte[] int2byte_little(int value) {
        // For example, 0x01020304 becomes {04, 03, 02, 01}.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static byte[] long2byte_big(long value) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Index 0 takes bits 63..56, so the most significant byte comes first.
            b[i] = (byte) (value >> (56 - 8 * i));
        }
        return b;
    }

    public static byte[] long2byte_little(long value) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            b[i] = (byte) (value >> (8 * i));
        }
        return b;
    }

    public static int byteArrayToInt_big(byte[] b) {
        // The & 0xFF masks stop sign extension: byte 0x80 would otherwise become -128 and set
        // every upper bit.
        return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
    }

    public static int byteArrayToInt_little(byte[] b) {
        return ((b[3] & 0xFF) << 24) | ((b[2] & 0xFF) << 16) | ((b[1] & 0xFF) << 8) | (b[0] & 0xFF);
    }

    /** 两字节无符号数，与发送端写入的个数一致（0~65535）。 */
    public static int byteArrayToShort_big(byte[] b) {
        // For example, {0x01, 0x02} gives 258 and {0xFF, 0xFF} gives 65535; the result is never
        // negative.
        return ((b[0] & 0xFF) << 8) | (b[1] & 0xFF);
    }

    public static long byteArrayToLong_little(byte[] b) {
        long value = 0;
        // Walks from the last byte down, so b[7] ends up most significant.
        for (int i = 7; i >= 0; i--) {
            value = (value << 8) | (b[i] & 0xFF);
        }
        return value;
    }

    public static String printHexBinary(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // The mask after the shift drops sign bits, so byte -1 gives index 15 twice, i.e.
            // "FF".
            sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
        }
        return sb.toString();
    }
}
