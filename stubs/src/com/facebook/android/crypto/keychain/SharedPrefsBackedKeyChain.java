// Stand-in for Facebook Conceal: the key chain that keeps the app's 128-bit cipher key in
// SharedPreferences (Base64), made with SecureRandom on first use, and hands out fresh IVs.
package com.facebook.android.crypto.keychain;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public class SharedPrefsBackedKeyChain {
    static final String SHARED_PREF_NAME = "crypto";
    static final String CIPHER_KEY_PREF = "cipher_key";
    static final int KEY_LENGTH = 16;
    static final int IV_LENGTH = 12;

    private final SharedPreferences prefs;
    private final SecureRandom secureRandom = new SecureRandom();
    private byte[] cipherKey;

    public SharedPrefsBackedKeyChain(Context context) {
        prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    public synchronized byte[] getCipherKey() {
        if (cipherKey == null) {
            String stored = prefs.getString(CIPHER_KEY_PREF, null);
            if (stored != null) {
                cipherKey = Base64.decode(stored, Base64.DEFAULT);
            } else {
                cipherKey = new byte[KEY_LENGTH];
                secureRandom.nextBytes(cipherKey);
                prefs.edit().putString(CIPHER_KEY_PREF, Base64.encodeToString(cipherKey, Base64.DEFAULT)).commit();
            }
        }
        return cipherKey;
    }

    public byte[] getNewIV() {
        byte[] iv = new byte[IV_LENGTH];
        secureRandom.nextBytes(iv);
        return iv;
    }
}
