/*
 * Stand-in for Facebook Conceal (com.facebook.crypto), whose native library cannot load on a JVM.
 * Real AES-GCM through javax.crypto. Output: version byte, cipher id byte, IV, cipher text, tag;
 * the entity's bytes are authenticated with it, so a wrong key or entity fails to decrypt.
 */
package com.facebook.crypto;

import com.facebook.crypto.keychain.KeyChain;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

    private static final byte VERSION = 1;

    private final KeyChain keyChain;
    private final CryptoConfig config;

    public Crypto(KeyChain keyChain, CryptoConfig config) {
        this.keyChain = keyChain;
        this.config = config;
    }

    /**
     * Always true in this stub; the real Conceal returns false when its native library cannot be
     * loaded.
     */
    public boolean isAvailable() {
        return true;
    }

    public OutputStream getCipherOutputStream(OutputStream cipherStream, Entity entity) throws IOException {
        byte[] iv = keyChain.getNewIV();
        cipherStream.write(VERSION);
        cipherStream.write(config.cipherId);
        cipherStream.write(iv);
        return new CipherOutputStream(cipherStream, cipher(Cipher.ENCRYPT_MODE, iv, entity));
    }

    public InputStream getCipherInputStream(InputStream cipherStream, Entity entity) throws IOException {
        int version = cipherStream.read();
        int cipherId = cipherStream.read();
        if (version != VERSION || cipherId != config.cipherId) {
            throw new IOException("Unexpected crypto version " + version + " or cipher id " + cipherId);
        }
        byte[] iv = new byte[config.ivLength];
        int read = 0;
        while (read < iv.length) {
            int n = cipherStream.read(iv, read, iv.length - read);
            if (n < 0) {
                throw new IOException("Unexpected end of stream");
            }
            read += n;
        }
        return new CipherInputStream(cipherStream, cipher(Cipher.DECRYPT_MODE, iv, entity));
    }

    public byte[] encrypt(byte[] plainTextBytes, Entity entity) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (OutputStream out = getCipherOutputStream(bytes, entity)) {
            out.write(plainTextBytes);
        }
        return bytes.toByteArray();
    }

    public byte[] decrypt(byte[] cipherTextBytes, Entity entity) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = getCipherInputStream(new ByteArrayInputStream(cipherTextBytes), entity)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) >= 0) {
                bytes.write(buffer, 0, n);
            }
        }
        return bytes.toByteArray();
    }

    private Cipher cipher(int mode, byte[] iv, Entity entity) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, new SecretKeySpec(keyChain.getCipherKey(), "AES"), new GCMParameterSpec(config.tagLength * 8, iv));
            cipher.updateAAD(new byte[]{VERSION, config.cipherId});
            cipher.updateAAD(entity.getBytes());
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new IOException("Cipher could not be initialised", e);
        }
    }
}
