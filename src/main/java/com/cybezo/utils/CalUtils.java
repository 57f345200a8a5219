package com.cybezo.utils;

/**
 * Turns bytes into text that preferences and property files can store, and back.
 */
public class CalUtils {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Upper-case hex, two characters per byte.
     */
    public static String bytesToString(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask keeps negative bytes inside the table: (byte) 0xAB is -85, v is 171, giving
            // "AB".
            int v = b & 0xff;
            builder.append(HEX_DIGITS[v >>> 4]).append(HEX_DIGITS[v & 0x0f]);
        }
        return builder.toString();
    }

    /**
     * Reverses bytesToString; either letter case is read. An odd length or a non-hex character
     * throws IllegalArgumentException.
     */
    public static byte[] stringToBytes(String text) {
        // A null text throws NullPointerException here.
        if (text.length() % 2 != 0) {
            throw new IllegalArgumentException("odd length: " + text.length());
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(text.charAt(i * 2), 16);
            int low = Character.digit(text.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hex at " + (i * 2));
            }
            // "7f" gives high 7 and low 15, so the byte is 0x7F.
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
