// Stand-in for Facebook Conceal: thrown while reading encrypted data whose authentication tag does
// not match (wrong key or entity, or altered data), or whose header is not Conceal's.
package com.facebook.crypto.cipher;

import java.io.IOException;

public class NativeGCMCipherException extends IOException {
    public NativeGCMCipherException(String message) {
        super(message);
    }
}
