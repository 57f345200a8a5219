/*
 * Static helpers: a dip-to-pixel conversion, and a SHA-512 hash of a password returned as
 * lowercase hex.
 */
package com.cybezo.security.lock;

import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LockUtils {
    public static int dipToPx(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds half up for positive values: 3 dip at density 1.5
        // gives 4.5 + 0.5 = 5 px.
        return (int) (dipValue * scale + 0.5f);
    }

    public static String hashPassword(String pwd) {
        return digest(pwd, "SHA-512");
    }

    private static String digest(String data, String scheme) {
        String encrypted =null;
        // Null or empty input, and an unavailable algorithm, return null.
        if (data != null &&  data.length()>0) {
            MessageDigest messageDigest = null;
            try {
                messageDigest = MessageDigest.getInstance(scheme);
                messageDigest.update(data.getBytes());
                byte[] bytes = messageDigest.digest();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < bytes.length; i++) {
                    // Masking with 0xFF turns negative bytes positive, and one-digit results get a
                    // leading 0. For example, byte 0x0A gives "a" and then "0a", so SHA-512's 64
                    // bytes become 128 characters.
                    String hex = Integer.toHexString(0xFF & bytes[i]);
                    if (hex.length() == 1) {
                        sb.append('0');
                    }
                    sb.append(hex);
                }
                encrypted = sb.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return encrypted;
    }
}
