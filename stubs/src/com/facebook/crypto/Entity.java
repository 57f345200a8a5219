// Stand-in for Facebook Conceal: the name data is encrypted under. Its bytes are bound into the
// ciphertext as associated data, so data only decrypts under the same entity name.
package com.facebook.crypto;

import java.nio.charset.StandardCharsets;

public class Entity {
    private final String name;

    public Entity(String name) {
        this.name = name;
    }

    byte[] getBytes() {
        return name.getBytes(StandardCharsets.UTF_8);
    }
}
