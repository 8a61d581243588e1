/*
 * Stand-in for Facebook Conceal (com.facebook.crypto): the name a piece of data is encrypted under;
 * data encrypted under one entity cannot be decrypted under another.
 */
package com.facebook.crypto;

import java.nio.charset.StandardCharsets;

public class Entity {

    private final byte[] bytes;

    private Entity(byte[] bytes) {
        this.bytes = bytes;
    }

    public static Entity create(String name) {
        return new Entity(name.getBytes(StandardCharsets.UTF_16));
    }

    public byte[] getBytes() {
        return bytes.clone();
    }
}
