// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth). It keeps the signed-in
// user in memory; a user signs in through updateCurrentUser (FirebaseUI's sign-in screen, which is
// not here, would do it). No request leaves the device. It also plays Firebase's token service: ID
// tokens are JWTs signed (RS256) with its private key, which servers check with the public key it
// publishes (getTokenPublicKey).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private static KeyPair tokenKeys;

    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<Void> updateCurrentUser(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(null);
    }

    public void signOut() {
        currentUser = null;
    }

    public static synchronized PublicKey getTokenPublicKey() {
        if (tokenKeys == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                tokenKeys = generator.generateKeyPair();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return tokenKeys.getPublic();
    }

    /** An ID token for the user's phone number, valid for an hour. */
    static synchronized String issueIdToken(String uid, String phoneNumber) {
        getTokenPublicKey();
        long now = System.currentTimeMillis() / 1000;
        String unsigned = encode("{\"alg\":\"RS256\",\"typ\":\"JWT\"}") + "." + encode("{\"sub\":\"" + uid
                + "\",\"phone_number\":\"" + phoneNumber + "\",\"iat\":" + now + ",\"exp\":" + (now + 3600) + "}");
        try {
            Signature rsa = Signature.getInstance("SHA256withRSA");
            rsa.initSign(tokenKeys.getPrivate());
            rsa.update(unsigned.getBytes(StandardCharsets.UTF_8));
            return unsigned + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(rsa.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String json) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }
}
