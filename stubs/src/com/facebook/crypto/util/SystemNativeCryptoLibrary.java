// Stand-in for Facebook Conceal: Conceal's native library (OpenSSL's AES-GCM) is replaced by the
// platform's javax.crypto, so "loading" it checks that the AES modes Crypto uses are there.
package com.facebook.crypto.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

public class SystemNativeCryptoLibrary {
    private Boolean loaded;

    /**
     * Returns false where Conceal's own throws CryptoInitializationException.
     */
    public synchronized boolean ensureCryptoLoaded() {
        if (loaded == null) {
            try {
                Cipher.getInstance("AES/GCM/NoPadding");
                Cipher.getInstance("AES/CTR/NoPadding");
                loaded = true;
            } catch (GeneralSecurityException e) {
                loaded = false;
            }
        }
        return loaded;
    }
}
