/*
 * Stand-in for Facebook Conceal (com.facebook.crypto.keychain): where the cipher key comes from.
 */
package com.facebook.crypto.keychain;

public interface KeyChain {

    byte[] getCipherKey();

    byte[] getNewIV();

    void destroyKeys();
}
