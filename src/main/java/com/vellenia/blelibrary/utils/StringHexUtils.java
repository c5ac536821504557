/*
 * Formats ints as fixed- or free-width hex, parses hex back, and converts between byte arrays, hex
 * text and bit strings; the byte helpers build on ten2SixteenOfOneByte, so signed bytes come out
 * as two digits.
 */
package com.vellenia.blelibrary.utils;

import java.util.Locale;

/**
 * Conversions between numbers, hex text and bytes for the command frames. Hex text is uppercase
 * without separators, two characters per byte.
 */
public class StringHexUtils {

    /** One byte as two hex digits, zero padded: 5 -> "05", 255 -> "FF". */
    public static String ten2SixteenOfOneByte(int value) {
        // The mask keeps the low byte, so a signed byte like -69 prints as BB and 300 prints as
        // 2C.
        return String.format(Locale.US, "%02X", value & 0xFF);
    }

    /** Two bytes big-endian as four hex digits: 500 -> "01F4". */
    public static String ten2SixteenOfTwoByte(int value) {
        // Higher bits are dropped: 70000 becomes 1170.
        return String.format(Locale.US, "%04X", value & 0xFFFF);
    }

    /** Hex digits without padding: 5 -> "5", 171 -> "AB". */
    public static String ten2Sixteen(int value) {
        // No mask here, so -1 gives FFFFFFFF.
        return Integer.toHexString(value).toUpperCase(Locale.US);
    }

    /** Parses hex text of either case: "1E" -> 30. */
    public static int sixteenStr2Ten(String hex) {
        return Integer.parseInt(hex, 16);
    }

    /** "AAF1" or "aaf1" -> {0xAA, 0xF1}. */
    public static byte[] hexStr2Bytes(String hex) {
        // An odd-length string loses its last digit: ABC gives one byte, 0xAB.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Values over 127 wrap when cast: FF parses as 255 and is stored as -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /** {0xBB, 0xE3} -> "BBE3". */
    public static String Bytes2HexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // A null array yields an empty string.
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(ten2SixteenOfOneByte(b));
            }
        }
        return sb.toString();
    }

    /**
     * Packs a string of '0'/'1', eight bits per byte, most significant first: "10100000" -> "A0".
     * A last group shorter than eight bits is filled with zeros on the right.
     */
    public static String binaryString2hexString(String bits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bits.length(); i += 8) {
            StringBuilder group = new StringBuilder(bits.substring(i, Math.min(i + 8, bits.length())));
            while (group.length() < 8) {
                group.append('0');
            }
            // Characters other than 0 and 1 make parseInt throw NumberFormatException.
            sb.append(ten2SixteenOfOneByte(Integer.parseInt(group.toString(), 2)));
        }
        return sb.toString();
    }
}
