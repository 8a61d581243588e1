/*
 * Stand-in for Facebook Conceal (com.facebook.android.crypto.keychain): a key chain whose key is
 * made once with SecureRandom and kept in the app's SharedPreferences "crypto".
 */
package com.facebook.android.crypto.keychain;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.keychain.KeyChain;

import java.security.SecureRandom;

public class SharedPrefsBackedKeyChain implements KeyChain {

    private static final String SHARED_PREF_NAME = "crypto";
    private static final String CIPHER_KEY_PREF = "cipher_key";

    private final SharedPreferences prefs;
    private final CryptoConfig config;
    private final SecureRandom random = new SecureRandom();
    private byte[] cipherKey;

    public SharedPrefsBackedKeyChain(Context context, CryptoConfig config) {
        this.prefs = context.getSharedPreferences(SHARED_PREF_NAME + "." + config.name(), Context.MODE_PRIVATE);
        this.config = config;
    }

    @Override
    public byte[] getCipherKey() {
        // One lock for every instance, so two key chains never make two different keys.
        synchronized (SharedPrefsBackedKeyChain.class) {
            if (cipherKey != null) {
                return cipherKey;
            }
            String stored = prefs.getString(CIPHER_KEY_PREF, null);
            if (stored != null) {
                cipherKey = Base64.decode(stored, Base64.DEFAULT);
            } else {
                cipherKey = new byte[config.keyLength];
                random.nextBytes(cipherKey);
                prefs.edit().putString(CIPHER_KEY_PREF, Base64.encodeToString(cipherKey, Base64.DEFAULT)).commit();
            }
            return cipherKey;
        }
    }

    @Override
    public byte[] getNewIV() {
        byte[] iv = new byte[config.ivLength];
        random.nextBytes(iv);
        return iv;
    }

    @Override
    public void destroyKeys() {
        synchronized (SharedPrefsBackedKeyChain.class) {
            cipherKey = null;
            prefs.edit().remove(CIPHER_KEY_PREF).commit();
        }
    }
}
